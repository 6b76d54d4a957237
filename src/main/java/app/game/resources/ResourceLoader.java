package app.game.resources;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ResourceLoader {

    /**
     * 2048 bytes viewed as ints gives 512 int slots.
     */
    public ResourceLoader(){
      // Allocates a direct native-order int buffer; the result is not kept
      ByteBuffer.allocateDirect (  2048 ).order(ByteOrder.nativeOrder()).asIntBuffer();
  }
}
