/*
 * Defines a binder callback contract for window lifecycle, touch, text, key and generic events,
 * each keyed by a long window id, plus the Stub and Proxy pair that carries those calls between
 * processes. A caller turns an IBinder into an ImgUIEvent through Stub.asInterface, which returns
 * the local object when one is attached and otherwise wraps the binder in a Proxy. Each Proxy
 * method writes an interface token and its arguments into a Parcel in a fixed order and sends them
 * under a numbered transaction code. Stub.onTransact checks the token, reads the same fields in
 * the same order and calls the matching abstract method. One process-wide default implementation,
 * stored once through setDefaultImpl, receives calls that the remote binder reports it did not
 * handle, and Default supplies an empty body for every method.
 */
package android.app;

import strings.TextResolver;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.Surface;

/**
 * Every method takes the window id first and declares RemoteException because a Proxy may carry
 * the call to another process.
 */
public interface ImgUIEvent extends IInterface {
   /**
    * The surface may be null; the Proxy encodes that with a leading int flag rather than writing
    * the Surface itself.
    */
   void onWindowCreate(long windowId, Surface surface, int width, int height) throws RemoteException;

   void onWindowSizeChange(long windowId, int width, int height) throws RemoteException;

   void onWindowDestroy(long windowId) throws RemoteException;

   void onWindowClose(long windowId) throws RemoteException;

   void onWindowCreateFailed(long windowId, String message) throws RemoteException;

   void onTouchEvent(long windowId, int action, float x, float y, float rawX, float rawY) throws RemoteException;

   void onTextChanged(long windowId, String text) throws RemoteException;

   void onCommitText(long windowId, String text) throws RemoteException;

   void onKey(long windowId, int keyCode, int action, int metaState) throws RemoteException;

   void onEvent(long windowId, int type, int value, String extra) throws RemoteException;

   /**
    * Subclass this in the receiving process and implement the ten methods; the Stub is itself the
    * Binder, so handing an instance to another process makes that process's calls arrive here
    * through onTransact.
    */
   public abstract static class Stub extends Binder implements ImgUIEvent {
      /**
       * Interface name used by queryLocalInterface, enforceInterface and the INTERFACE_TRANSACTION
       * reply; the Proxy writes its token through its own decode call, so both sides must produce
       * the same string or enforceInterface rejects every call.
       */
      private static final String DESCRIPTOR = TextResolver.decode(new byte[]{}, "");
      /**
       * Transaction codes shared by the Proxy and onTransact, starting at 1, the value of
       * FIRST_CALL_TRANSACTION; changing a code on one side only sends calls to the wrong method
       * or to Binder's default handling.
       */
      public static final int TRANSACTION_onWindowCreate = 1;
      public static final int TRANSACTION_onWindowSizeChange = 2;
      public static final int TRANSACTION_onWindowDestroy = 3;
      public static final int TRANSACTION_onWindowClose = 4;
      public static final int TRANSACTION_onWindowCreateFailed = 5;
      public static final int TRANSACTION_onTouchEvent = 6;
      public static final int TRANSACTION_onTextChanged = 7;
      public static final int TRANSACTION_onCommitText = 8;
      public static final int TRANSACTION_onKey = 9;
      public static final int TRANSACTION_onEvent = 10;

      /**
       * Registers this object as the local interface so that asInterface in the same process can
       * return it directly instead of building a Proxy.
       */
      public Stub() {
         this.attachInterface(this, TextResolver.decode(new byte[]{}, ""));
      }

      /**
       * Returns null for a null binder. A binder obtained in this process whose
       * queryLocalInterface yields an ImgUIEvent is returned as-is and its calls run as plain
       * method calls; a binder from another process has no local interface and gets a new Proxy on
       * every call to this method.
       */
      public static ImgUIEvent asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         } else {
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            // The instanceof test means a local object of some other type registered under the
            // same descriptor falls back to a Proxy instead of causing a failed cast.
            return localInterface != null && localInterface instanceof ImgUIEvent ? (ImgUIEvent)localInterface : new ImgUIEvent.Stub.Proxy(binder);
         }
      }

      /**
       * Fallback consulted by every Proxy when transact reports the code unhandled; null until
       * setDefaultImpl stores a value.
       */
      public static ImgUIEvent getDefaultImpl() {
         return Proxy.sDefaultImpl;
      }

      /**
       * Succeeds at most once through this method: once a non-null impl is stored a later call
       * throws IllegalStateException, while passing null stores nothing and returns false, leaving
       * the slot free for a later call.
       */
      public static boolean setDefaultImpl(ImgUIEvent impl) {
         if (Proxy.sDefaultImpl != null) {
            throw new IllegalStateException(TextResolver.decode(new byte[]{}, ""));
         }
         if (impl != null) {
            Proxy.sDefaultImpl = impl;
            return true;
         }
         return false;
      }

      /**
       * The Stub is the Binder other processes hold, so it returns itself.
       */
      public IBinder asBinder() {
         return this;
      }

      /**
       * Each case reads exactly the fields the matching Proxy method wrote, in the same order,
       * then calls the implementation; returning true tells Binder the code was handled.
       * Exceptions thrown by the implementation are not caught here and leave onTransact.
       */
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         String descriptor = DESCRIPTOR;
         switch (code) {
            case TRANSACTION_onWindowCreate: {
               // enforceInterface reads the token written by writeInterfaceToken and throws
               // SecurityException when it names another interface, so no arguments are read from
               // a parcel meant for a different contract.
               data.enforceInterface(descriptor);
               long windowId = data.readLong();
               Surface surface;
               // A zero flag means the caller passed a null Surface; non-zero means a Surface
               // written with writeToParcel follows.
               if (data.readInt() != 0) {
                  surface = Surface.CREATOR.createFromParcel(data);
               } else {
                  surface = null;
               }

               // Width and height follow the optional Surface, so reading them before the flag and
               // Surface would shift every value.
               int width = data.readInt();
               int height = data.readInt();
               this.onWindowCreate(windowId, surface, width, height);
               // The Proxy calls reply.readException next, which expects this no-exception marker
               // at the start of the reply.
               reply.writeNoException();
               return true;
            }
            case TRANSACTION_onWindowSizeChange: {
               data.enforceInterface(descriptor);
               long windowId = data.readLong();
               int width = data.readInt();
               int height = data.readInt();
               this.onWindowSizeChange(windowId, width, height);
               reply.writeNoException();
               return true;
            }
            case TRANSACTION_onWindowDestroy: {
               data.enforceInterface(descriptor);
               // Destroy and close carry only the window id, read inline as the single long.
               this.onWindowDestroy(data.readLong());
               reply.writeNoException();
               return true;
            }
            case TRANSACTION_onWindowClose: {
               data.enforceInterface(descriptor);
               this.onWindowClose(data.readLong());
               reply.writeNoException();
               return true;
            }
            case TRANSACTION_onWindowCreateFailed: {
               data.enforceInterface(descriptor);
               long windowId = data.readLong();
               // readString returns null when the Proxy wrote a null message, so implementations
               // see the same null.
               String message = data.readString();
               this.onWindowCreateFailed(windowId, message);
               reply.writeNoException();
               return true;
            }
            case TRANSACTION_onTouchEvent: {
               data.enforceInterface(descriptor);
               long windowId = data.readLong();
               // Order is action, x, y, rawX, rawY as the Proxy writes them; because the four
               // coordinates share a type, swapping two reads would exchange values without any
               // error.
               int action = data.readInt();
               float x = data.readFloat();
               float y = data.readFloat();
               float rawX = data.readFloat();
               float rawY = data.readFloat();
               this.onTouchEvent(windowId, action, x, y, rawX, rawY);
               reply.writeNoException();
               return true;
            }
            case TRANSACTION_onTextChanged: {
               data.enforceInterface(descriptor);
               long windowId = data.readLong();
               String text = data.readString();
               this.onTextChanged(windowId, text);
               reply.writeNoException();
               return true;
            }
            case TRANSACTION_onCommitText: {
               data.enforceInterface(descriptor);
               long windowId = data.readLong();
               String text = data.readString();
               this.onCommitText(windowId, text);
               reply.writeNoException();
               return true;
            }
            case TRANSACTION_onKey: {
               data.enforceInterface(descriptor);
               long windowId = data.readLong();
               // keyCode, action and metaState are three ints whose meaning depends only on
               // matching the Proxy's write order.
               int keyCode = data.readInt();
               int action = data.readInt();
               int metaState = data.readInt();
               this.onKey(windowId, keyCode, action, metaState);
               reply.writeNoException();
               return true;
            }
            case TRANSACTION_onEvent: {
               data.enforceInterface(descriptor);
               long windowId = data.readLong();
               // type and value are ints read before the extra string, mirroring Proxy.onEvent.
               int type = data.readInt();
               int value = data.readInt();
               String extra = data.readString();
               this.onEvent(windowId, type, value, extra);
               reply.writeNoException();
               return true;
            }
            // Answers a descriptor query without enforceInterface, because such requests carry no
            // interface token.
            case INTERFACE_TRANSACTION: {
               reply.writeString(descriptor);
               return true;
            }
            // Codes other than the ten above go to Binder, which handles its own system codes and
            // returns false for the rest.
            default:
               return super.onTransact(code, data, reply, flags);
         }
      }

      /**
       * Client-side half that holds the remote binder; every transact passes flags 0 rather than
       * FLAG_ONEWAY, so each call is synchronous and the caller blocks until the remote method
       * returns.
       */
      public static class Proxy implements ImgUIEvent {
         /**
          * Public and static, so a single value is shared by all proxies; it is written by
          * Stub.setDefaultImpl and read through Stub.getDefaultImpl.
          */
         public static ImgUIEvent sDefaultImpl;
         private IBinder mRemote;

         public Proxy(IBinder remote) {
            this.mRemote = remote;
         }

         public IBinder asBinder() {
            // Returns the remote binder rather than this Proxy, so passing it on or to asInterface
            // reaches the real remote object.
            return this.mRemote;
         }

         public String getInterfaceDescriptor() {
            // Decoded on each call and separately from Stub.DESCRIPTOR.
            return TextResolver.decode(new byte[]{}, "");
         }

         /**
          * Pattern shared by every Proxy method: obtain two pooled parcels, write the token and
          * arguments, transact, then either hand the call to the default implementation or read
          * the remote exception status.
          */
         public void onCommitText(long windowId, String text) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            // The labelled block lets the default-implementation path skip reply.readException,
            // since that reply was never filled by a remote side.
            handled: {
               try {
                  data.writeInterfaceToken(TextResolver.decode(new byte[]{}, ""));
                  data.writeLong(windowId);
                  data.writeString(text);
                  // transact returns false when the remote onTransact did not recognise the code;
                  // true means the reply holds the remote result.
                  boolean transacted = this.mRemote.transact(Stub.TRANSACTION_onCommitText, data, reply, 0);
                  // With no default implementation stored, an unhandled call falls through to
                  // readException on the reply.
                  if (!transacted) {
                     if (Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onCommitText(windowId, text);
                        break handled;
                     }
                  }

                  // Rethrows an exception the remote side wrote into the reply; otherwise the call
                  // returns normally.
                  reply.readException();
               } finally {
                  // Both parcels return to the pool here whether transact throws, the default path
                  // breaks out, or readException throws, so neither may be used afterwards.
                  reply.recycle();
                  data.recycle();
               }

            }
         }

         /**
          * Writes type, value, then extra, the order Stub.onTransact reads them back for code 10.
          */
         public void onEvent(long windowId, int type, int value, String extra) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            handled: {
               try {
                  data.writeInterfaceToken(TextResolver.decode(new byte[]{}, ""));
                  data.writeLong(windowId);
                  data.writeInt(type);
                  data.writeInt(value);
                  data.writeString(extra);
                  boolean transacted = this.mRemote.transact(Stub.TRANSACTION_onEvent, data, reply, 0);
                  if (!transacted) {
                     if (Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onEvent(windowId, type, value, extra);
                        break handled;
                     }
                  }

                  reply.readException();
               } finally {
                  reply.recycle();
                  data.recycle();
               }

            }
         }

         /**
          * keyCode, action and metaState are written as three ints in that order for code 9.
          */
         public void onKey(long windowId, int keyCode, int action, int metaState) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            handled: {
               try {
                  data.writeInterfaceToken(TextResolver.decode(new byte[]{}, ""));
                  data.writeLong(windowId);
                  data.writeInt(keyCode);
                  data.writeInt(action);
                  data.writeInt(metaState);
                  boolean transacted = this.mRemote.transact(Stub.TRANSACTION_onKey, data, reply, 0);
                  if (!transacted) {
                     if (Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onKey(windowId, keyCode, action, metaState);
                        break handled;
                     }
                  }

                  reply.readException();
               } finally {
                  reply.recycle();
                  data.recycle();
               }

            }
         }

         /**
          * Same payload layout as onCommitText, window id then text; only the transaction code, 7
          * against 8, tells the receiver which method to call.
          */
         public void onTextChanged(long windowId, String text) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            handled: {
               try {
                  data.writeInterfaceToken(TextResolver.decode(new byte[]{}, ""));
                  data.writeLong(windowId);
                  data.writeString(text);
                  boolean transacted = this.mRemote.transact(Stub.TRANSACTION_onTextChanged, data, reply, 0);
                  if (!transacted) {
                     if (Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onTextChanged(windowId, text);
                        break handled;
                     }
                  }

                  reply.readException();
               } finally {
                  reply.recycle();
                  data.recycle();
               }

            }
         }

         /**
          * Writes the action int and then four floats; the receiving Stub must read the floats in
          * this exact order.
          */
         public void onTouchEvent(long windowId, int action, float x, float y, float rawX, float rawY) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            handled: {
               try {
                  data.writeInterfaceToken(TextResolver.decode(new byte[]{}, ""));
                  data.writeLong(windowId);
                  data.writeInt(action);
                  data.writeFloat(x);
                  data.writeFloat(y);
                  data.writeFloat(rawX);
                  data.writeFloat(rawY);
                  boolean transacted = this.mRemote.transact(Stub.TRANSACTION_onTouchEvent, data, reply, 0);
                  if (!transacted) {
                     if (Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onTouchEvent(windowId, action, x, y, rawX, rawY);
                        break handled;
                     }
                  }

                  reply.readException();
               } finally {
                  reply.recycle();
                  data.recycle();
               }

            }
         }

         /**
          * Carries only the window id; shares its layout with onWindowDestroy and differs only by
          * code, 4 against 3.
          */
         public void onWindowClose(long windowId) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            handled: {
               try {
                  data.writeInterfaceToken(TextResolver.decode(new byte[]{}, ""));
                  data.writeLong(windowId);
                  boolean transacted = this.mRemote.transact(Stub.TRANSACTION_onWindowClose, data, reply, 0);
                  if (!transacted) {
                     if (Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onWindowClose(windowId);
                        break handled;
                     }
                  }

                  reply.readException();
               } finally {
                  reply.recycle();
                  data.recycle();
               }

            }
         }

         /**
          * The only method with an object argument, encoded as a presence flag followed by the
          * Surface when one is given.
          */
         public void onWindowCreate(long windowId, Surface surface, int width, int height) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            handled: {
               try {
                  data.writeInterfaceToken(TextResolver.decode(new byte[]{}, ""));
                  data.writeLong(windowId);
                  // For a Surface the parcel holds 1 and then the Surface data; for null it holds
                  // only 0, and the Stub reads the flag before deciding whether to unparcel
                  // anything.
                  if (surface != null) {
                     data.writeInt(1);
                     surface.writeToParcel(data, 0);
                  } else {
                     data.writeInt(0);
                  }

                  // Width and height are written after the optional Surface, matching the Stub's
                  // read order.
                  data.writeInt(width);
                  data.writeInt(height);
                  boolean transacted = this.mRemote.transact(Stub.TRANSACTION_onWindowCreate, data, reply, 0);
                  if (!transacted) {
                     if (Stub.getDefaultImpl() != null) {
                        // The default implementation receives the caller's original Surface
                        // object, not a copy rebuilt from the parcel.
                        Stub.getDefaultImpl().onWindowCreate(windowId, surface, width, height);
                        break handled;
                     }
                  }

                  reply.readException();
               } finally {
                  reply.recycle();
                  data.recycle();
               }

            }
         }

         /**
          * Writes the window id then the message string, which may be null and is read back as
          * null.
          */
         public void onWindowCreateFailed(long windowId, String message) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            handled: {
               try {
                  data.writeInterfaceToken(TextResolver.decode(new byte[]{}, ""));
                  data.writeLong(windowId);
                  data.writeString(message);
                  boolean transacted = this.mRemote.transact(Stub.TRANSACTION_onWindowCreateFailed, data, reply, 0);
                  if (!transacted) {
                     if (Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onWindowCreateFailed(windowId, message);
                        break handled;
                     }
                  }

                  reply.readException();
               } finally {
                  reply.recycle();
                  data.recycle();
               }

            }
         }

         /**
          * Carries only the window id under code 3; the same layout as onWindowClose, so the code
          * alone separates them.
          */
         public void onWindowDestroy(long windowId) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            handled: {
               try {
                  data.writeInterfaceToken(TextResolver.decode(new byte[]{}, ""));
                  data.writeLong(windowId);
                  boolean transacted = this.mRemote.transact(Stub.TRANSACTION_onWindowDestroy, data, reply, 0);
                  if (!transacted) {
                     if (Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onWindowDestroy(windowId);
                        break handled;
                     }
                  }

                  reply.readException();
               } finally {
                  reply.recycle();
                  data.recycle();
               }

            }
         }

         /**
          * Writes width before height, matching the Stub's reads for code 2.
          */
         public void onWindowSizeChange(long windowId, int width, int height) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            handled: {
               try {
                  data.writeInterfaceToken(TextResolver.decode(new byte[]{}, ""));
                  data.writeLong(windowId);
                  data.writeInt(width);
                  data.writeInt(height);
                  boolean transacted = this.mRemote.transact(Stub.TRANSACTION_onWindowSizeChange, data, reply, 0);
                  if (!transacted) {
                     if (Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onWindowSizeChange(windowId, width, height);
                        break handled;
                     }
                  }

                  reply.readException();
               } finally {
                  reply.recycle();
                  data.recycle();
               }

            }
         }
      }
   }

   /**
    * Implementation whose methods all do nothing and whose asBinder returns null, so it has no
    * binder to send to another process; stored through setDefaultImpl, it makes unhandled proxy
    * calls return without effect.
    */
   static class Default implements ImgUIEvent {
      public IBinder asBinder() {
         return null;
      }

      public void onCommitText(long windowId, String text) throws RemoteException {
      }

      public void onEvent(long windowId, int type, int value, String extra) throws RemoteException {
      }

      public void onKey(long windowId, int keyCode, int action, int metaState) throws RemoteException {
      }

      public void onTextChanged(long windowId, String text) throws RemoteException {
      }

      public void onTouchEvent(long windowId, int action, float x, float y, float rawX, float rawY) throws RemoteException {
      }

      public void onWindowClose(long windowId) throws RemoteException {
      }

      public void onWindowCreate(long windowId, Surface surface, int width, int height) throws RemoteException {
      }

      public void onWindowCreateFailed(long windowId, String message) throws RemoteException {
      }

      public void onWindowDestroy(long windowId) throws RemoteException {
      }

      public void onWindowSizeChange(long windowId, int width, int height) throws RemoteException {
      }
   }
}
