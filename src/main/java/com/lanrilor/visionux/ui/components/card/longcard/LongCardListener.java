package com.lanrilor.visionux.ui.components.card.longcard;

import kotlin.jvm.internal.Intrinsics;

import webview2.IframeCallback;

/**
 * Card tap and long-press callbacks, added to the inherited IframeCallback methods.
 */
public interface LongCardListener extends IframeCallback {
    /**
     * Triggered when a card is clicked
     * @param longCardView LongCardView that is clicked
     */
    default void onCardClicked(LongCardView longCardView) {
        DefaultImpls.onCardClicked(this, longCardView);
    }

    /**
     * Triggered when long tapping a card
     * @param longCardView card that was long pressed
     */
    default void onCardLongClicked(LongCardView longCardView) {
        DefaultImpls.onCardLongClicked(this, longCardView);
    }

    /**
     * Static default bodies that only pass the card and its parameter name to Intrinsics.checkNotNullParameter.
     */
    public abstract class DefaultImpls {
        public static void onCardClicked(LongCardListener longCardListener, LongCardView longCardView) {
            Intrinsics.checkNotNullParameter(longCardView, "longCardView");
        }

        public static void onCardLongClicked(LongCardListener longCardListener, LongCardView longCardView) {
            Intrinsics.checkNotNullParameter(longCardView, "longCardView");
        }
    }
}
