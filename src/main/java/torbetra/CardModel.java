/*
 * Abstract card type that the short-card adapter and diff callback cast list items to.
 */
package torbetra;

import viewmodel.CardViewModel;

public abstract class CardModel extends CardViewModel {
}
