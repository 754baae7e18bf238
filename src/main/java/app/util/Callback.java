package app.util;

import app.logging2.LogTarget;

public interface Callback extends LogTarget {
}
