/*
 * Event object that carries the detail tab type that was pressed, or null.
 */
package brarono.be.nebula.ui.events

import brarono.be.nebula.ui.detail.DetailTab

class TabPressed(var tag: DetailTab.Type?)
