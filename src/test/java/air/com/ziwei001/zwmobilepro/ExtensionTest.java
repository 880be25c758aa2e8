/*
 * Runs each test once per row of extensions(), named by the extension class. Before every test the
 * app is launched and the extension is created by reflection from its class name. The tests check
 * that AS3_CONTEXT holds the created context until dispose() clears it. They also check that
 * "isTestVersion" shows a demo dialog naming the row's library, which OK closes.
 */
package air.com.ziwei001.zwmobilepro;

import static air.com.ziwei001.zwmobilepro.AirHost.dialogText;
import static air.com.ziwei001.zwmobilepro.AirHost.shownDialog;
import static air.com.ziwei001.zwmobilepro.AirHost.tap;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.adobe.fre.FREExtension;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;

/** What both extensions share, each loaded by its class name as AIR does. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ExtensionTest {
    @Parameters(name = "{0}")
    public static List<Object[]> extensions() {
        // The second column is the library name expected inside the demo dialog's text.
        return asList(new Object[][] {
                {"com.ixranex.localAuth.MyExtension", "com.zalvolio.air.extensions.localAuth"},
                {"com.zalvolio.quickActions.MyExtension", "com.zalvolio.air.extensions.quickActions"}});
    }

    private final String extensionClass;
    private final String library;
    private AirHost air;

    public ExtensionTest(String extensionClass, String library) {
        this.extensionClass = extensionClass;
        this.library = library;
    }

    @Before
    public void launch() throws Exception {
        AirHost.launchApp();
        // Needs a public no-argument constructor, which both extensions must have.
        air = new AirHost((FREExtension) Class.forName(extensionClass).getDeclaredConstructor().newInstance());
    }

    @Test
    public void contextTakesCommandsUntilDisposed() throws Exception {
        // getField finds only public fields, and get(null) works only because AS3_CONTEXT is
        // static.
        Field as3Context = air.extension.getClass().getField("AS3_CONTEXT");
        assertSame(air.context, as3Context.get(null));
        air.call("isTestVersion");
        // A shown dialog proves the command reached the context before it is disposed.
        assertTrue(shownDialog().isShowing());
        air.extension.dispose();
        assertNull(as3Context.get(null));
    }

    @Test
    public void testVersionShowsDemoDialogThatOkCloses() {
        air.call("isTestVersion");
        assertEquals("DEMO ANE!: The library '" + library + "' is not registered!", dialogText());
        tap(AlertDialog.BUTTON_POSITIVE);
        // Uses tap(), which idles the looper; without that the dismiss would not have run yet.
        assertFalse(shownDialog().isShowing());
    }
}
