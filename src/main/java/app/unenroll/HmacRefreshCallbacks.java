package app.unenroll;

import com.lanrilor.sdk.context.awsdkcontext.c_2;

public interface HmacRefreshCallbacks extends c_2.x_2, c_2.w_2 {
}
