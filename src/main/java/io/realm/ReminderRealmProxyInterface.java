/*
 * Accessor contract for the id, content and when fields, implemented by ReminderRealmProxy over a
 * table row.
 */
package io.realm;

public interface ReminderRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$content();
    public void realmSet$content(String value);
    public long realmGet$when();
    public void realmSet$when(long value);
}
