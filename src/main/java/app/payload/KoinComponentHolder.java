package app.payload;

public final class KoinComponentHolder implements zr.a_2 {

    @Override
    public yr.a_2 getKoin() { return zr.a_2.a_3.a(this); }
}
