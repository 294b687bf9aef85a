/*
 * Event with no payload, used as a signal to refresh profiles.
 */
package brarono.be.nebula.ui.events

class UpdateProfiles
