package ir.talneto.gajino.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ir.talneto.gajino.PackageHolder;
import stubserver.State;
import stubserver.StubServer;

/** Settings → change grade and field: a package holder's package moves to the chosen grade and field. */
@RunWith(RobolectricTestRunner.class)
public class ChangePackageTest extends SignedIn {

    @Override
    protected String mobile() {
        return "09351112233"; // user 2, of eleventh grade, natural sciences
    }

    @Test
    public void packageMovesToTheChosenGradeAndField() {
        PackageHolder.grant(2, 3, 1);
        start(null);
        ProfileTest.openRow(this, 7);
        app.click("changePackage");
        assertTrue(app.shows("سه‌ماهه یازدهم تجربی"));
        app.click("imgEdit");
        assertNotNull(app.fragment("ChangePackageFragment"));
        app.click("gradeLayout");
        app.click("دوازدهم"); // a grade above ninth opens its fields
        app.click("علوم تجربی");
        app.click("action");
        app.click("مطمئن هستم");
        assertEquals(4, State.num(StubServer.current().state().where("userPackages", u -> State.bool(u, "paid")).get(0), "packageId", 0));
        assertEquals(8, State.num(StubServer.current().state().byId("users", 2), "gradeFieldId", 0));
        assertNull(app.fragment("ChangePackageFragment"));
    }
}
