package uievents

/**
 * The change was made; the order's card becomes the client's last used card.
 */
open class StepBindDone : StepBind()
