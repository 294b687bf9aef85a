/*
 * Pairs a program id and a schedule id in public final fields, both set at construction.
 */
package brarono.be.nebula.ui.events;

public class OpenShowDetailEvent {

    public final String mProgramId;
    public final String mScheduleId;

    public OpenShowDetailEvent(String programId, String scheduleId) {
        mProgramId = programId;
        mScheduleId = scheduleId;
    }

}
