/*
 * Checks the in-app purchase rules: which feature types a stored purchase flag unlocks, and that a
 * developer payload verifies only for the SKU and model it was built for. The features helper asks
 * IAPHelper.didPurchase about every IAPType and gathers the answers. Each assertion therefore
 * compares the whole unlocked set rather than single flags. The first test sets one purchase flag
 * at a time and clears it before setting the next, so each expected set reflects that SKU alone.
 */
package com.lordedex.weather.IAP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lordedex.weather.IAP.Base.IABUtil;
import com.lordedex.weather.WeatherApplication;
import com.lordedex.weather.helpers.Facade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.EnumSet;

@RunWith(RobolectricTestRunner.class)
public class IAPHelperTest {

    /**
     * Builds the set of IAPType values that didPurchase reports as owned. The set is empty when no
     * purchase flag is set.
     */
    private static EnumSet<IAPHelper.IAPType> features() {
        EnumSet<IAPHelper.IAPType> out = EnumSet.noneOf(IAPHelper.IAPType.class);
        for (IAPHelper.IAPType type : IAPHelper.IAPType.values()) {
            if (IAPHelper.didPurchase(type)) {
                out.add(type);
            }
        }
        return out;
    }

    @Test
    public void eachUpgradeUnlocksItsFeatures() {
        // A fresh test starts with no purchase flags set, so nothing may be unlocked yet.
        assertTrue(features().isEmpty());
        IAPHelper.setPurchasedPreference(IAPHelper.SKU.A, true);
        assertEquals(EnumSet.of(IAPHelper.IAPType.TextColor, IAPHelper.IAPType.Camera, IAPHelper.IAPType.QuoteBG,
                IAPHelper.IAPType.ADS), features());
        IAPHelper.setPurchasedPreference(IAPHelper.SKU.A, false);
        IAPHelper.setPurchasedPreference(IAPHelper.SKU.B, true);
        assertEquals(EnumSet.of(IAPHelper.IAPType.Location, IAPHelper.IAPType.Widget, IAPHelper.IAPType.Voice,
                IAPHelper.IAPType.ADS), features());
        IAPHelper.setPurchasedPreference(IAPHelper.SKU.B, false);
        IAPHelper.setPurchasedPreference(IAPHelper.SKU.C, true);
        // With only SKU.C set, the test expects every IAPType to be unlocked, including the types
        // the two earlier sets do not share.
        assertEquals(EnumSet.allOf(IAPHelper.IAPType.class), features());
    }

    @Test
    public void onlyThePayloadMadeForTheSameUpgradeVerifies() {
        IAPModel b = Facade.getIAPData().get(IAPHelper.SKU.B);
        String payload = IABUtil.GET_HASH_PAYLOAD(WeatherApplication.context, IAPHelper.SKU.B, b);
        assertTrue(IABUtil.VERIFY_DEV_PAYLOAD(IAPHelper.SKU.B, b, payload));
        // The payload must be rejected when only the SKU differs, even though the model is the
        // same.
        assertFalse(IABUtil.VERIFY_DEV_PAYLOAD(IAPHelper.SKU.C, b, payload));
        // A string that was never produced by GET_HASH_PAYLOAD must fail, even for the right SKU
        // and model.
        assertFalse(IABUtil.VERIFY_DEV_PAYLOAD(IAPHelper.SKU.B, b, "forged"));
    }
}
