/*
 * The ImgUIEvent Stub and Proxy are tested with a Receiver as host and a Proxy over it as client.
 * Each call goes through the client, and the host's recorded lines are compared with exact
 * expected strings. Other tests check how asInterface picks the local stub or a proxy, the static
 * default implementation used when a proxy's call is not handled, and the reply to the interface
 * query transaction.
 */
package android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import android.graphics.SurfaceTexture;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.Surface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImgUIEventTest {
   /**
    * 1L << 40 is 1099511627776, which is past the int range with its low 32 bits all zero, so an
    * id cut to 32 bits would show as 0 in the expected lines.
    */
   private static final long WINDOW = 1L << 40;

   private final ImgUIEventExample.Receiver host = new ImgUIEventExample.Receiver();
   /**
    * The host is itself an IBinder, as the transact calls below show, so the Proxy is built on it
    * directly.
    */
   private final ImgUIEvent client = new ImgUIEvent.Stub.Proxy(this.host);

   @Test
   public void windowEventsCrossTheBinder() throws RemoteException {
      this.client.onWindowCreate(WINDOW, new Surface(new SurfaceTexture(0)), 640, 480);
      // A null surface has to arrive as null and appear in the line as the word null.
      this.client.onWindowCreate(WINDOW, null, 1, 2);
      this.client.onWindowSizeChange(WINDOW, 800, 600);
      this.client.onWindowDestroy(WINDOW);
      // WINDOW + 1 gives 1099511627777, which shows that the low bit survives alongside the high
      // one.
      this.client.onWindowClose(WINDOW + 1);
      this.client.onWindowCreateFailed(WINDOW, "failed");
      assertEquals(Arrays.asList("onWindowCreate 1099511627776 surface 640 480", "onWindowCreate 1099511627776 null 1 2",
            "onWindowSizeChange 1099511627776 800 600", "onWindowDestroy 1099511627776", "onWindowClose 1099511627777",
            "onWindowCreateFailed 1099511627776 failed"), this.host.received);
   }

   @Test
   public void inputEventsCrossTheBinder() throws RemoteException {
      this.client.onTouchEvent(WINDOW, 2, 1.5f, 2.5f, 3.5f, 4.5f);
      this.client.onKey(WINDOW, 29, 1, 4096);
      this.client.onTextChanged(WINDOW, "ab");
      // A null text is expected to arrive as null and is recorded as the word null.
      this.client.onTextChanged(WINDOW, null);
      this.client.onCommitText(WINDOW, "abc");
      this.client.onEvent(WINDOW, 3, 7, "extra");
      assertEquals(Arrays.asList("onTouchEvent 1099511627776 2 1.5 2.5 3.5 4.5", "onKey 1099511627776 29 1 4096",
            "onTextChanged 1099511627776 ab", "onTextChanged 1099511627776 null", "onCommitText 1099511627776 abc",
            "onEvent 1099511627776 3 7 extra"), this.host.received);
   }

   @Test
   public void asInterfaceGivesTheLocalStubOrAProxy() {
      // asInterface maps null to null and the host's own binder to the host itself. A plain Binder
      // with no local stub gets a new Proxy that keeps that binder.
      assertNull(ImgUIEvent.Stub.asInterface(null));
      assertSame(this.host, ImgUIEvent.Stub.asInterface(this.host.asBinder()));
      IBinder remote = new Binder();
      ImgUIEvent proxy = ImgUIEvent.Stub.asInterface(remote);
      assertTrue(proxy instanceof ImgUIEvent.Stub.Proxy);
      assertSame(remote, proxy.asBinder());
   }

   @Test
   public void unhandledCallsGoToTheDefaultImplementation() throws RemoteException {
      ImgUIEventExample.Receiver fallback = new ImgUIEventExample.Receiver();
      // Only onCommitText is overridden, and it forwards into fallback, so fallback's list shows
      // which default calls ran.
      ImgUIEvent.Default quiet = new ImgUIEvent.Default() {
         public void onCommitText(long windowId, String text) {
            fallback.onCommitText(windowId, text);
         }
      };
      assertNull(quiet.asBinder());
      // A null default is refused with false, the first non-null default is accepted, and a second
      // default throws IllegalStateException.
      assertFalse(ImgUIEvent.Stub.setDefaultImpl(null));
      assertTrue(ImgUIEvent.Stub.setDefaultImpl(quiet));
      assertSame(quiet, ImgUIEvent.Stub.getDefaultImpl());
      assertThrows(IllegalStateException.class, () -> ImgUIEvent.Stub.setDefaultImpl(this.host));

      // The plain Binder does not answer this proxy's calls, so onCommitText lands in quiet and
      // reaches fallback. onKey leaves no line because quiet does not forward it.
      ImgUIEvent proxy = new ImgUIEvent.Stub.Proxy(new Binder());
      proxy.onCommitText(WINDOW, "abc");
      proxy.onKey(WINDOW, 29, 1, 0);
      // The host handles this call itself, so it never reaches the default, and each list gets
      // exactly one line.
      this.client.onCommitText(WINDOW, "handled");
      assertEquals(Arrays.asList("onCommitText 1099511627776 abc"), fallback.received);
      assertEquals(Arrays.asList("onCommitText 1099511627776 handled"), this.host.received);
   }

   @Test
   public void interfaceQueryAnswersTheDescriptor() throws RemoteException {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      // INTERFACE_TRANSACTION is answered with true, and the descriptor string is written into
      // reply. It must equal the one the Proxy reports.
      assertTrue(this.host.transact(IBinder.INTERFACE_TRANSACTION, data, reply, 0));
      assertEquals(new ImgUIEvent.Stub.Proxy(this.host).getInterfaceDescriptor(), reply.readString());
      // A code the stub does not know, 99 here, is answered with false.
      assertFalse(this.host.transact(99, data, reply, 0));
      reply.recycle();
      data.recycle();
   }
}
