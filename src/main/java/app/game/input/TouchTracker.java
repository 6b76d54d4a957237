package app.game.input;

import android.view.MotionEvent;

public class TouchTracker {
    public int maxPointers;
    public boolean[] pressed;
    public boolean[] released;
    public float[] xs;
    public float[] ys;
    public TouchTracker(int pointers) {
        maxPointers = 0;
        // Fixed at ten slots; maxPointers above 10 would index past these arrays.
        pressed = new boolean[] {false,false,false,false,false,false,false,false,false,false};
        released = new boolean[] {false,false,false,false,false,false,false,false,false,false};
        xs = new float[] {0,0,0,0,0,0,0,0,0,0};
        ys = new float[] {0,0,0,0,0,0,0,0,0,0};
        maxPointers = pointers;
    }
    public void onPointerDown(MotionEvent event) {
        int index = event.getActionIndex();
        if(index < maxPointers) {
            // This flag stays set until pushState reports and clears it; lifting the finger does
            // not clear it.
            released[index] = true;
            pressed[index] = true;
            xs[index] = event.getX(index);
            ys[index] = event.getY(index);
        }
    }
    public void onPointerMove(MotionEvent event) {
        int events = event.getPointerCount();
        if(events > maxPointers) events = maxPointers;
        int shift = 0;
        boolean stop = true;
        for(int i = 0; i< events; i++) {
            stop = true;
            // Maps each live pointer, in order, onto the next pressed slot, skipping empty slots,
            // so slot order follows press order.
            while(stop) {
                if(pressed[shift]) {
                    xs[shift] = event.getX(i);
                    ys[shift] = event.getY(i);
                    stop = false;
                }
                shift++; if(shift >= maxPointers) stop = false;
            }
        }
    }
    public void onPointerUp(MotionEvent event, boolean all) {
        int index, shift;
        boolean stop;
        if(all) {
            for(index = 0; index < maxPointers; index++) {
                pressed[index] = false;
                xs[index] = -1;
                ys[index] = -1;
            }
        }
        else {
            shift = event.getActionIndex();
            stop = true;
            // Clears the first pressed slot at or after the action index; an index at or past
            // maxPointers throws, and the handler catches it.
            for(index = 0; stop; index++) {
                if(pressed[shift+index]) {
                    pressed[shift+index] = false;
                    xs[shift+index] = -1;
                    ys[shift+index] = -1;
                    stop = false;
                }
                if(shift+index+1 >= maxPointers) stop = false;
            }
        }
    }
}
