/*
 * create hands out one shared factory held in a lazily initialized holder class. get and
 * newInstance build a new FavIconParser on every call.
 */
package app.favicon;

import dagger.internal.Factory;

public final class FavIconParserFactory implements Factory {

    private static abstract class Holder {
        private static final FavIconParserFactory instance = new FavIconParserFactory();

        static FavIconParserFactory getInstance() {
            return instance;
        }
    }

    public static FavIconParserFactory create() {
        return Holder.getInstance();
    }

    public static FavIconParser newInstance() {
        return new FavIconParser();
    }

    @Override
    public FavIconParser get() {
        return newInstance();
    }

}
