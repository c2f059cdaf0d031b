package steps

/**
 * The outcome of binding a card.
 */
abstract class CardBindStep : Step
