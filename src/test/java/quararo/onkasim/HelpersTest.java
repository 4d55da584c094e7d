/*
 * Tests the binder helpers directly: the advertising id service, both in process and through a
 * proxy, ObjectWrapper's wrapping of binders, and the colour and drawable lookups in
 * TintResources.
 */
package quararo.onkasim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ads.identifier.AdvertisingIdProxy;
import ads.identifier.AdvertisingIdService;
import ads.identifier.AdvertisingIdStub;

import adservice.StandInAdvertisingIdService;

import android.content.Context;
import android.os.Binder;

import app.dynamic.ObjectWrapper;
import app.tint.TintResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void advertisingIdCallsCrossTheBinder() throws Exception {
        StandInAdvertisingIdService service = new StandInAdvertisingIdService("38f1-ad", true);
        // asInterface passes null through and returns an in-process service as itself, with no
        // proxy.
        assertNull(AdvertisingIdStub.asInterface(null));
        assertSame(service, AdvertisingIdStub.asInterface(service));

        // asInterface does not recognise the binder from remoteBinder as local, so it returns an
        // AdvertisingIdProxy whose calls travel in parcels.
        AdvertisingIdService remote = AdvertisingIdStub.asInterface(service.remoteBinder());
        assertTrue(remote instanceof AdvertisingIdProxy);
        assertEquals("38f1-ad", remote.getId());
        // The answer is the flag the service was built with, not the argument: true here, and
        // false on the next line even though that call passes true.
        assertTrue(remote.queryLimitAdTracking(false));
        assertFalse(AdvertisingIdStub.asInterface(new StandInAdvertisingIdService("x", false).remoteBinder()).queryLimitAdTracking(true));

        AdvertisingIdService refusing = AdvertisingIdStub.asInterface(new StandInAdvertisingIdService("x", false) {
            @Override
            public String getId() {
                throw new IllegalStateException("no id yet");
            }
        }.remoteBinder());
        // An exception the service throws reaches the caller through the proxy with its type and
        // message intact.
        assertEquals("no id yet", assertThrows(IllegalStateException.class, refusing::getId).getMessage());
    }

    @Test
    public void objectWrapperWrapsBinders() {
        ObjectWrapper.Stub stub = new ObjectWrapper.Stub() {
        };
        Binder other = new Binder();
        assertNull(ObjectWrapper.Stub.wrap(null));
        // A binder that belongs to a Stub comes back as that Stub, and any other binder gets a
        // wrapper whose asBinder returns it.
        assertSame(stub, ObjectWrapper.Stub.wrap(stub.asBinder()));
        assertSame(other, ObjectWrapper.Stub.wrap(other).asBinder());
    }

    @Test
    public void tintResourcesGiveTheAppsColourAndDrawable() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(context.getColor(R.color.colorAccent), TintResources.getColorStateList(context, R.color.colorAccent).getDefaultColor());
        assertEquals(R.drawable.ic_volume_up, shadowOf(TintResources.getDrawable(context, R.drawable.ic_volume_up)).getCreatedFromResId());
    }
}
