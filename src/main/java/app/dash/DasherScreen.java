package app.dash;

/**
 * DashTracker switches on these ordinals, so reordering or inserting constants changes its
 * behaviour.
 */
public enum DasherScreen {
   OFFER,
   DASHING,
   IDLE,
   TO_STORE,
   AT_STORE,
   TO_CUSTOMER,
   DELIVERED,
   SUMMARY,
   OTHER;
}
