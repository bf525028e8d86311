package app.dash;

/**
 * The result DashboardHelpers' subclasses receive in onResult. Nothing in the app produces one.
 */
public final class OfferUpdate {
}
