package q8

import uievents.StepBindAlert

/**
 * The server refused to change the active order's card or tip; message is the server's.
 */
class OrderChangeFailed(message: String) : StepBindAlert(message)
