package app.dash

/**
 * How offers are scored: part weights, tier and offer bonuses, and the time model. The defaults
 * are the ones parseScoring falls back to.
 */
class ScoringConfig(
    val wHour: Double = 50.0,
    val wMile: Double = 30.0,
    val wStore: Double = 20.0,
    val bPlatinum: Double = 3.0,
    val bGold: Double = 2.0,
    val bPriority: Double = 0.0,
    val bAddon: Double = 4.0,
    val bPerExtraStop: Double = -3.0,
    val bPerItemOver: Double = -1.0,
    val itemsFree: Double = 6.0,
    val onTargetPoints: Double = 70.0,
    val fullMarksRatio: Double = 1.75,
    val storeFastMin: Double = 3.0,
    val storeSlowMin: Double = 15.5,
    val mph: Double = 22.0,
    val typicalWaitS: Double = 300.0,
    val unknownWaitS: Double = 420.0,
    val handoffS: Double = 120.0
)

/** The targets per hour and per mile, the config, and each known store's name and wait by key. */
class ScoringTable(val perHour: Double, val perMile: Double, val config: ScoringConfig, val stores: Map<String, Pair<String, Double>>)
