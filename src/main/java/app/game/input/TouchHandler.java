/*
 * Routes Android touch events into the shared TouchTracker in AppContext, which the constructor
 * creates with two tracked pointers; GameScreen reads that tracker each frame. Secondary pointers
 * arrive as masked pointer-down/up actions, the first pointer as plain down/up, and a final up
 * clears every slot. Any exception is caught and logged at debug level, so a bad event is dropped.
 */
package app.game.input;

import android.util.Log;
import android.view.MotionEvent;

import app.context.AppContext;

public class TouchHandler {
    public TouchHandler() {
        AppContext.touchTracker = new TouchTracker(2);
    }
    public void onTouchEvent(MotionEvent event) {
        try {
            switch(event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_POINTER_DOWN:
                    AppContext.touchTracker.onPointerDown(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    AppContext.touchTracker.onPointerMove(event);
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    AppContext.touchTracker.onPointerUp(event,false);
                    break;
            }
            // Compared unmasked, so these cases match only when the action code carries no pointer
            // index bits.
            switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    AppContext.touchTracker.onPointerDown(event);
                    break;
                case MotionEvent.ACTION_UP:
                    AppContext.touchTracker.onPointerUp(event, true);
                    break;
            }
        } catch (Exception e) {
            Log.d("logo", "Ошибка в onTouchEvent");
        }
    }
}
