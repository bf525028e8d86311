/*
 * Declares seven fixed constants, ACCEPT through DELIVERED, carrying no fields or behaviour.
 */
package app.dash;

public enum OfferAction {
    ACCEPT, DECLINE, DASH_START, DASH_END, ARRIVED, PICKED_UP, DELIVERED;
}
