package com.lanrilor.sdk.context;

import android.content.Context;

import com.lanrilor.bizlib.command.CommandHost;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import loader.CharCursor;
import app.loader.KeyState;
import app.loader.SecureSeed;
import app.loader.Transform;

import app.scheduler.HandlerScheduler;
import task.queue.BackgroundTasks;
import app.util.Logger2;

public class CommandsFetchHelper {

	private HandlerScheduler sampler;

	private final HandlerScheduler.Listener commandsListener = new HandlerScheduler.Listener() {

		private void fetchCommands() {
			if (context instanceof CommandHost) {
				((CommandHost) context).getProcessor().run();
			}
		}

		@Override
		public void onTick() {
			BackgroundTasks.postToBackground(() -> fetchCommands());
		}

	};
	private Context context;

	
    public CommandsFetchHelper(Context context) throws Throwable {
        // The class and method names are decoded before the context to keep is obtained reflectively
        short key = (short) (KeyState.resolveHash() ^ 0x5c30);
        short offset = (short) (KeyState.resolveHash() ^ 0x4b7);
        int[] classChars = new int[23];
        CharCursor cursor = new CharCursor("");
        int length = 0;
        while (cursor.hasNext()) {
            int codePoint = cursor.next();
            Transform transform = Transform.of(codePoint);
            classChars[length] = transform.fromValue(transform.toValue(codePoint) - (key + length) + offset);
            length++;
        }
        Class<?> targetClass = Class.forName(new String(classChars, 0, length));
        short methodKey = (short) (SecureSeed.nextInt() ^ 0xffffb10c);
        int[] nameChars = new int[21];
        CharCursor nameCursor = new CharCursor("");
        int nameLength = 0;
        while (nameCursor.hasNext()) {
            int codePoint = nameCursor.next();
            Transform transform = Transform.of(codePoint);
            nameChars[nameLength] = transform.fromValue(methodKey + methodKey + methodKey + nameLength + transform.toValue(codePoint));
            nameLength++;
        }
        Method method = targetClass.getMethod(new String(nameChars, 0, nameLength), new Class[0]);
        Object result;
        try {
            method.setAccessible(true);
            result = method.invoke(context, new Object[0]);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        this.context = (Context) result;
    }

    public void startFetching(int milliSeconds) {
        if (sampler == null)
        {
            sampler = new HandlerScheduler(commandsListener);
        }
        Logger2.log("SDKCommandsFetchHelper" + "Commands fetch will be triggered every " + milliSeconds + " milliseconds");
        sampler.scheduleImmediate(milliSeconds);
    }
}
