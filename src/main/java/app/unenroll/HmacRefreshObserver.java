package app.unenroll;

import com.lanrilor.sdk.context.awsdkcontext.c_2;

public interface HmacRefreshObserver extends HmacRefreshCallbacks, c_2.v_2{
}
