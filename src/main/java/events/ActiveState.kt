package events

/**
 * A running request that keeps frmAlternateOption's confirm button waiting (the change to the
 * alternative option).
 */
interface ActiveState
