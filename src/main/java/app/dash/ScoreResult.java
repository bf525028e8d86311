package app.dash;

/**
 * An offer's score (1 to 100) with the figures it was computed from: the hourly and per-mile
 * rates, the estimated minutes, the store wait, the three part scores and the base and bonus.
 */
public final class ScoreResult {
   public final int score;
   public final Double perHour;
   public final Double perMile;
   public final Double minutes;
   public final double waitS;
   public final boolean waitKnown;
   public final int hour;
   public final int mile;
   public final int store;
   public final double base;
   public final double bonus;

   public ScoreResult(int score, Double perHour, Double perMile, Double minutes, double waitS, boolean waitKnown, int hour, int mile, int store, double base, double bonus) {
      this.score = score;
      this.perHour = perHour;
      this.perMile = perMile;
      this.minutes = minutes;
      this.waitS = waitS;
      this.waitKnown = waitKnown;
      this.hour = hour;
      this.mile = mile;
      this.store = store;
      this.base = base;
      this.bonus = bonus;
   }
}
