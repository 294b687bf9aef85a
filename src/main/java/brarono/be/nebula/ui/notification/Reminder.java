/*
 * Realm-persisted record of one reminder, holding an id, a display text and a trigger time. The
 * public getters and setters go through the realmGet$/realmSet$ accessors, which here read and
 * write the fields directly.
 */
package brarono.be.nebula.ui.notification;

import io.realm.RealmObject;
import io.realm.ReminderRealmProxyInterface;

public class Reminder extends RealmObject implements ReminderRealmProxyInterface
{
    String content;
    String id;
    /**
     * Trigger time in epoch milliseconds; ReminderManager stores the alarm time here, which is the
     * show start minus the lead offset.
     */
    long when;

    public String getContent()
    {
        return this.realmGet$content();
    }

    public String getId()
    {
        return this.realmGet$id();
    }

    public long getWhen()
    {
        return this.realmGet$when();
    }

    @Override
    public String realmGet$content()
    {
        return this.content;
    }

    @Override
    public String realmGet$id()
    {
        return this.id;
    }

    @Override
    public long realmGet$when()
    {
        return this.when;
    }

    @Override
    public void realmSet$content(String inContent)
    {
        this.content = inContent;
    }

    @Override
    public void realmSet$id(String inId)
    {
        this.id = inId;
    }

    @Override
    public void realmSet$when(long inWhen)
    {
        this.when = inWhen;
    }

    public void setContent(String inContent)
    {
        this.realmSet$content(inContent);
    }

    public void setId(String inId)
    {
        this.realmSet$id(inId);
    }

    public void setWhen(long inWhen)
    {
        this.realmSet$when(inWhen);
    }
}
