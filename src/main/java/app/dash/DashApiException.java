package app.dash;

public final class DashApiException extends Exception {
   /**
    * Numeric code kept next to the message for callers to inspect.
    */
   public final int code;

   public DashApiException(String message, int code) {
      super(message);
      this.code = code;
   }
}
