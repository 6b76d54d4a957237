/*
 * Keeps per-slot touch state for up to maxPointers fingers: a pressed flag, a one-shot released
 * flag that a consumer clears after reading, and the latest x/y. Down events fill the slot at the
 * event's action index, and moves copy each pointer's coordinates into the pressed slots in order.
 * Up events clear one slot or all of them and reset coordinates to -1.
 */
package app.game.input;

import android.view.MotionEvent;

public class TouchTracker {
    public int maxPointers;
    public boolean[] pressed;
    public boolean[] released;
    public float[] xs;
    public float[] ys;
    public TouchTracker(int pointers) {
        // The arrays always hold ten entries whatever pointers is; maxPointers alone bounds every
        // loop and index check.
        pressed = new boolean[] {false,false,false,false,false,false,false,false,false,false};
        released = new boolean[] {false,false,false,false,false,false,false,false,false,false};
        xs = new float[] {0,0,0,0,0,0,0,0,0,0};
        ys = new float[] {0,0,0,0,0,0,0,0,0,0};
        maxPointers = pointers;
    }
    public void onPointerDown(MotionEvent event) {
        int index = event.getActionIndex();
        // Pointers past maxPointers are ignored, e.g. with 2 tracked, a third finger at index 2
        // changes nothing.
        if(index < maxPointers) {
            // Set together with pressed as a one-shot down signal that a consumer reads and
            // clears.
            released[index] = true;
            pressed[index] = true;
            xs[index] = event.getX(index);
            ys[index] = event.getY(index);
        }
    }
    public void onPointerMove(MotionEvent event) {
        int pointerCount = event.getPointerCount();
        if(pointerCount > maxPointers) pointerCount = maxPointers;
        int slot = 0;
        boolean searching = true;
        // Pointer i goes to the next pressed slot after the one pointer i-1 used, e.g. with slot 0
        // free and slot 1 pressed, pointer 0's coordinates land in slot 1.
        for(int i = 0; i< pointerCount; i++) {
            searching = true;
            while(searching) {
                if(pressed[slot]) {
                    xs[slot] = event.getX(i);
                    ys[slot] = event.getY(i);
                    searching = false;
                }
                slot++; if(slot >= maxPointers) searching = false;
            }
        }
    }
    public void onPointerUp(MotionEvent event, boolean all) {
        int index, actionIndex;
        boolean searching;
        if(all) {
            for(index = 0; index < maxPointers; index++) {
                pressed[index] = false;
                xs[index] = -1;
                ys[index] = -1;
            }
        }
        else {
            actionIndex = event.getActionIndex();
            searching = true;
            // Clears the first pressed slot at or after the lifted pointer's index, stopping at
            // the last tracked slot.
            for(index = 0; searching; index++) {
                if(pressed[actionIndex+index]) {
                    pressed[actionIndex+index] = false;
                    xs[actionIndex+index] = -1;
                    ys[actionIndex+index] = -1;
                    searching = false;
                }
                if(actionIndex+index+1 >= maxPointers) searching = false;
            }
        }
    }
}
