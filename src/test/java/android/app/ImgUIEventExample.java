/*
 * Every callback that a Receiver gets is recorded as one space-separated line, and run drives a
 * Receiver through a Proxy over its own binder, then prints those lines in arrival order.
 * ImgUIEventTest reuses Receiver and compares its received list with exact strings, so the line
 * format is shared with those tests.
 */
package android.app;

import java.util.ArrayList;
import java.util.List;

import android.graphics.SurfaceTexture;
import android.os.RemoteException;
import android.view.Surface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The library's example: a host's Stub, and a client's Proxy over its binder, so that each call crosses a Parcel.
// Run it with: mvn -B -ntp test -Dtest=ImgUIEventExample
@RunWith(RobolectricTestRunner.class)
public class ImgUIEventExample {
   /**
    * Each callback hands its method name and arguments to receive, which gives one line per call.
    */
   static class Receiver extends ImgUIEvent.Stub {
      /**
       * Lines are kept in call order and never cleared, so each Receiver holds the whole history
       * of its calls.
       */
      final List<String> received = new ArrayList<>();

      /**
       * Each argument goes through StringBuilder.append(Object), so null prints as null and a
       * float 10.5f prints as 10.5; receive("onKey", 1L, 29, 0, 1) gives "onKey 1 29 0 1".
       */
      private void receive(String call, Object... args) {
         StringBuilder line = new StringBuilder(call);
         for (Object arg : args) {
            line.append(' ').append(arg);
         }
         this.received.add(line.toString());
      }

      public void onWindowCreate(long windowId, Surface surface, int width, int height) {
         // Only whether a surface arrived is recorded, as the word surface or null, so the line
         // never depends on the Surface object's own text.
         this.receive("onWindowCreate", windowId, surface == null ? null : "surface", width, height);
      }

      public void onWindowSizeChange(long windowId, int width, int height) {
         this.receive("onWindowSizeChange", windowId, width, height);
      }

      public void onWindowDestroy(long windowId) {
         this.receive("onWindowDestroy", windowId);
      }

      public void onWindowClose(long windowId) {
         this.receive("onWindowClose", windowId);
      }

      public void onWindowCreateFailed(long windowId, String message) {
         this.receive("onWindowCreateFailed", windowId, message);
      }

      public void onTouchEvent(long windowId, int action, float x, float y, float rawX, float rawY) {
         this.receive("onTouchEvent", windowId, action, x, y, rawX, rawY);
      }

      public void onTextChanged(long windowId, String text) {
         this.receive("onTextChanged", windowId, text);
      }

      public void onCommitText(long windowId, String text) {
         this.receive("onCommitText", windowId, text);
      }

      public void onKey(long windowId, int keyCode, int action, int metaState) {
         this.receive("onKey", windowId, keyCode, action, metaState);
      }

      public void onEvent(long windowId, int type, int value, String extra) {
         this.receive("onEvent", windowId, type, value, extra);
      }
   }

   @Test
   public void run() throws RemoteException {
      Receiver host = new Receiver();
      // The client wraps the host's binder rather than the host itself, so its calls reach host
      // only through that binder.
      ImgUIEvent client = new ImgUIEvent.Stub.Proxy(host.asBinder());
      client.onWindowCreate(1L, new Surface(new SurfaceTexture(0)), 640, 480);
      client.onWindowSizeChange(1L, 800, 600);
      client.onTouchEvent(1L, 0, 10.5f, 20.5f, 110.5f, 220.5f);
      client.onKey(1L, 29, 0, 1);
      client.onTextChanged(1L, "hel");
      client.onCommitText(1L, "hello");
      client.onEvent(1L, 3, 7, "extra");
      client.onWindowClose(1L);
      client.onWindowDestroy(1L);
      // Window 2 has no other calls, so its line stands apart from window 1's lines.
      client.onWindowCreateFailed(2L, "no surface");
      // The first printed line is "onWindowCreate 1 surface 640 480" and the last is
      // "onWindowCreateFailed 2 no surface".
      for (String line : host.received) {
         System.out.println(line);
      }
   }
}
