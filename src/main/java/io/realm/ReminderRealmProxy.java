/*
 * Backs a Reminder with a row of the class_Reminder table, reading and writing its id, content and
 * when fields straight through that row instead of Java fields. initTable creates the table when
 * it is missing, validateTable checks an existing one and returns the column indices, and those
 * indices are handed to the constructor as column info. copyOrUpdate then binds a proxy to a realm
 * and a row through its ProxyState, either reusing the row whose primary key matches or creating
 * one, and copies the source values in. The accessors, equals, hashCode and toString all read
 * through that binding.
 */
package io.realm;

import brarono.be.nebula.ui.notification.Reminder;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReminderRealmProxy extends Reminder implements ReminderRealmProxyInterface, RealmObjectProxy {

    /**
     * Holds the three column indices looked up by name on one table, and publishes the same
     * name-to-index pairs as a read-only map in the inherited field d.
     */
    static final class ReminderColumnInfo extends ColumnInfo {

        public final long idColumnIndex;
        public final long contentColumnIndex;
        public final long whenColumnIndex;

        ReminderColumnInfo(String path, Table table) {
            final Map<String, Long> indicesMap = new HashMap<String, Long>(3);
            this.idColumnIndex = a(path, table, "Reminder", "id");
            indicesMap.put("id", this.idColumnIndex);
            this.contentColumnIndex = a(path, table, "Reminder", "content");
            indicesMap.put("content", this.contentColumnIndex);
            this.whenColumnIndex = a(path, table, "Reminder", "when");
            indicesMap.put("when", this.whenColumnIndex);

            this.d = Collections.unmodifiableMap(indicesMap);
        }
    }

    /**
     * Column indices this proxy reads and writes through, resolved against the table its row
     * belongs to.
     */
    private final ReminderColumnInfo columnInfo;
    /**
     * Holds the owning realm in b and the bound row in a, which copyOrUpdate assigns after
     * construction.
     */
    private final ProxyState proxyState;
    /**
     * Field names in the same order initTable adds the columns.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("id");
        fieldNames.add("content");
        fieldNames.add("when");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * The column info must be a ReminderColumnInfo, otherwise the cast throws ClassCastException.
     */
    ReminderRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (ReminderColumnInfo) columnInfo;
        this.proxyState = new ProxyState<Reminder>(Reminder.class, this);
    }

    /**
     * Creates the table only if the transaction lacks it: id and content are added as string
     * columns with true as the nullable flag, when as an integer column with false, and the last
     * two calls set up the id column that validateTable later requires to be both indexed and the
     * primary key. An existing table is returned as found, without any schema check.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.a("class_Reminder")) {
            Table table = transaction.b("class_Reminder");
            table.a(RealmFieldType.STRING, "id", true);
            table.a(RealmFieldType.STRING, "content", true);
            table.a(RealmFieldType.INTEGER, "when", false);
            table.h(table.a("id"));
            table.b("id");
            return table;
        }
        return transaction.b("class_Reminder");
    }

    /**
     * Throws RealmMigrationNeededException at the first mismatch, so the message names only one
     * problem even if several exist. The table must exist and have exactly three columns, so an
     * extra column fails just as a missing one does; then each field is checked for presence, type
     * and nullability, with id also needing the primary key and a search index.
     */
    public static ReminderColumnInfo validateTable(ImplicitTransaction transaction) {
        if (!transaction.a("class_Reminder")) {
            throw new RealmMigrationNeededException(transaction.c.c, "The 'Reminder' class is missing from the schema for this Realm.");
        }
        Table table = transaction.b("class_Reminder");
        final long columnCount = table.c();
        if (columnCount != 3) {
            throw new RealmMigrationNeededException(transaction.c.c, "Field count does not match - expected 3 but was " + columnCount);
        }
        Map<String,RealmFieldType> columnTypes = new HashMap<String,RealmFieldType>();
        for (long i = 0; i < columnCount; i++) {
            // Maps each column name to its type so the checks below find fields by name regardless
            // of column order.
            columnTypes.put(table.b(i), table.c(i));
        }

        final ReminderColumnInfo columnInfo = new ReminderColumnInfo(transaction.c.c, table);

        if (!columnTypes.containsKey("id")) {
            throw new RealmMigrationNeededException(transaction.c.c, "Missing field 'id' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("id") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.c.c, "Invalid type 'String' for field 'id' in existing Realm file.");
        }
        // id and content must allow null while when must not, matching how initTable creates them.
        if (!table.a(columnInfo.idColumnIndex)) {
            throw new RealmMigrationNeededException(transaction.c.c, "@PrimaryKey field 'id' does not support null values in the existing Realm file. Migrate using RealmObjectSchema.setNullable(), or mark the field as @Required.");
        }
        // e() yields the primary key column, which must be the index of id.
        if (table.e() != table.a("id")) {
            throw new RealmMigrationNeededException(transaction.c.c, "Primary key not defined for field 'id' in existing Realm file. Add @PrimaryKey.");
        }
        if (!table.i(table.a("id"))) {
            throw new RealmMigrationNeededException(transaction.c.c, "Index not defined for field 'id' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        if (!columnTypes.containsKey("content")) {
            throw new RealmMigrationNeededException(transaction.c.c, "Missing field 'content' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("content") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.c.c, "Invalid type 'String' for field 'content' in existing Realm file.");
        }
        if (!table.a(columnInfo.contentColumnIndex)) {
            throw new RealmMigrationNeededException(transaction.c.c, "Field 'content' is required. Either set @Required to field 'content' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("when")) {
            throw new RealmMigrationNeededException(transaction.c.c, "Missing field 'when' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("when") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.c.c, "Invalid type 'long' for field 'when' in existing Realm file.");
        }
        // The test is inverted here: a nullable when column fails, since the accessor uses a
        // primitive long.
        if (table.a(columnInfo.whenColumnIndex)) {
            throw new RealmMigrationNeededException(transaction.c.c, "Field 'when' does support null values in the existing Realm file. Use corresponding boxed type for field 'when' or migrate using RealmObjectSchema.setNullable().");
        }
        return columnInfo;
    }

    public static String getTableName() {
        return "class_Reminder";
    }

    /**
     * Returns the managed Reminder for object: the same instance if this realm already manages it,
     * a cached copy made earlier in the same operation, the existing row with a matching id when
     * update is true, or a newly created row otherwise. cache maps each source object to its
     * managed copy, so the same source reached twice yields one row.
     */
    public static Reminder copyOrUpdate(Realm realm, Reminder object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        // A managed object bound to a realm whose c differs from this realm's c is rejected; the
        // message ties this to instances on other threads.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).a().b != null && ((RealmObjectProxy) object).a().b.c != realm.c) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // already managed by this Realm
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).a().b != null && ((RealmObjectProxy) object).a().b.f().equals(realm.f())) {
            return object;
        }
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (Reminder) cachedRealmObject;
        }
        Reminder realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.b(Reminder.class);
            long pkColumnIndex = table.e();
            String value = ((ReminderRealmProxyInterface) object).realmGet$id();
            long rowIndex;
            // A null id is looked up with k, a non-null one with a; -1 means no row has that key.
            if (value == null) {
                rowIndex = table.k(pkColumnIndex);
            } else {
                rowIndex = table.a(pkColumnIndex, value);
            }
            if (rowIndex != -1L) {
                // Binds a fresh proxy to the found row and caches it before the fields are copied.
                realmObject = new ReminderRealmProxy(realm.f.a(Reminder.class));
                ((RealmObjectProxy)realmObject).a().b = realm;
                ((RealmObjectProxy)realmObject).a().a = table.f(rowIndex);
                cache.put(object, (RealmObjectProxy) realmObject);
            } else {
                // No matching row, so the insert path below is taken even though update was
                // requested.
                canUpdate = false;
            }
        }

        // Only content and when are copied, since the row already carries the same id.
        if (canUpdate) {
            ((ReminderRealmProxyInterface) realmObject).realmSet$content(((ReminderRealmProxyInterface) object).realmGet$content());
            ((ReminderRealmProxyInterface) realmObject).realmSet$when(((ReminderRealmProxyInterface) object).realmGet$when());
            return realmObject;
        } else {
            cachedRealmObject = cache.get(object);
            if (cachedRealmObject != null) {
                return (Reminder) cachedRealmObject;
            } else {
                // Creates the row with the source id as its primary key and caches it, then copies
                // all three fields from the source.
                realmObject = realm.a(Reminder.class, ((ReminderRealmProxyInterface) object).realmGet$id());
                cache.put(object, (RealmObjectProxy) realmObject);
                ((ReminderRealmProxyInterface) realmObject).realmSet$id(((ReminderRealmProxyInterface) object).realmGet$id());
                ((ReminderRealmProxyInterface) realmObject).realmSet$content(((ReminderRealmProxyInterface) object).realmGet$content());
                ((ReminderRealmProxyInterface) realmObject).realmSet$when(((ReminderRealmProxyInterface) object).realmGet$when());
                return realmObject;
            }
        }
    }


    /**
     * Exposes the state whose realm and row copyOrUpdate assigns.
     */
    @Override
    public final ProxyState a() {
        return proxyState;
    }

    /**
     * Two proxies are equal when they have the exact same class and share the realm path, the
     * table name and the row index; field values are not compared. Two proxies on row 4 of
     * class_Reminder in the same realm are equal even if created separately.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ReminderRealmProxy aReminder = (ReminderRealmProxy)o;

        String path = proxyState.b.f();
        String otherPath = aReminder.proxyState.b.f();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.a.b().k();
        String otherTableName = aReminder.proxyState.a.b().k();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (proxyState.a.c() != aReminder.proxyState.a.c()) return false;

        return true;
    }

    /**
     * Mixes the same three values as equals, so equal proxies hash alike; the row index is folded
     * by xoring its high and low halves, so row 4 contributes 4.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.b.f();
        String tableName = proxyState.a.b().k();
        long rowIndex = proxyState.a.c();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public String realmGet$id() {
        // Each accessor first calls e() on the owning realm, then reads or writes the bound row at
        // the column index from columnInfo.
        proxyState.b.e();
        return proxyState.a.h(columnInfo.idColumnIndex);
    }

    @Override
    public void realmSet$id(String value) {
        proxyState.b.e();
        // A null value clears the cell with m, any other value is written with a.
        if (value == null) {
            proxyState.a.m(columnInfo.idColumnIndex);
        } else {
            proxyState.a.a(columnInfo.idColumnIndex, value);
        }
    }

    @Override
    public String realmGet$content() {
        proxyState.b.e();
        return proxyState.a.h(columnInfo.contentColumnIndex);
    }

    @Override
    public void realmSet$content(String value) {
        proxyState.b.e();
        if (value == null) {
            proxyState.a.m(columnInfo.contentColumnIndex);
        } else {
            proxyState.a.a(columnInfo.contentColumnIndex, value);
        }
    }

    @Override
    public long realmGet$when() {
        proxyState.b.e();
        // Read as a primitive long, so there is no null case, in line with validateTable requiring
        // a non-nullable column.
        return proxyState.a.c(columnInfo.whenColumnIndex);
    }

    @Override
    public void realmSet$when(long value) {
        proxyState.b.e();
        proxyState.a.a(columnInfo.whenColumnIndex, value);
    }

    @Override
    public String toString() {
        // An invalid object yields a fixed text without touching the row; otherwise a null string
        // prints as null, giving for example Reminder = [{id:r1},{content:null},{when:0}].
        if (!RealmObject.isValid(this)) return "Invalid object";
        StringBuilder stringBuilder = new StringBuilder("Reminder = [");
        stringBuilder.append("{id:");
        stringBuilder.append(realmGet$id() != null ? realmGet$id() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{content:");
        stringBuilder.append(realmGet$content() != null ? realmGet$content() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{when:");
        stringBuilder.append(realmGet$when());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

}
