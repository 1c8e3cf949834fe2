/*
 * Checks the chart math and data layer without any screen: ReferenceValues is built from hand-made
 * Measurement values, ChartDataLoader reads the stored chart rows with one row added, and
 * WeightForAgeReader reads a CSV from a zip handed over as a wrapped context's assets. The loader
 * test's expected count of 112 rests on the chart data held in the default Realm.
 */
package com.solraria.whochildgrowth.zscore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;

import com.solraria.whochildgrowth.Screens;
import com.solraria.whochildgrowth.data.chart.ChartDataLoader;
import com.solraria.whochildgrowth.growth.WeightForAge;
import com.solraria.whochildgrowth.growth.WeightForHeight;
import com.solraria.whochildgrowth.loader.WeightForAgeReader;

import io.realm.Realm;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The rules under the charts: the LMS curves and their keys, the measure type ids, the loader's
 * filter and order, and a reader skipping a short row.
 */
@RunWith(RobolectricTestRunner.class)
public class ChartRulesTest {
    /**
     * Holds the zip built by readerSkipsAShortRow and removes it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void curvesFollowTheLmsFormulaAndKeysFollowTheIndicator() {
        // With L = 1, the LMS value M(1 + L·S·z)^(1/L) reduces to 10 × (1 + 0.1z): z = 2 gives 12,
        // z = −3 gives 7, and z = 0 gives the median 10.
        ReferenceValues z = ReferenceValues.fromMeasurement(new Measurement(24.9f, 1f, 10f, 0.1f),
                Indicator.Weight4Age, MeasureType.ZScores);
        assertEquals(12f, z.sdPlus2, 1e-5f);
        assertEquals(7f, z.sdMinus3, 1e-5f);
        assertEquals(10f, z.sdZero, 0f);
        // For weight-for-age the key is the age with its fraction cut off, so 24.9 gives 24.
        assertEquals(24, z.key);

        ReferenceValues p = ReferenceValues.fromMeasurement(new Measurement(65.5f, 1f, 10f, 0.1f),
                Indicator.Weight4Height, MeasureType.Percentiles);
        // Height-based keys are tenths: 65.5 gives 655, both here and for weight-for-length with
        // z-scores below, so the key follows the indicator and not the measure type.
        assertEquals(655, p.key);
        // Under percentiles the four curves sit at z = −1.88, −1.036, 1.036 and 1.88 (for example
        // 10 × (1 − 0.188) = 8.12), the normal distribution's 3rd, 15th, 85th and 97th
        // percentiles, and the −3 curve stays 0.
        assertEquals(8.12f, p.sdMinus2, 1e-5f);
        assertEquals(8.964f, p.sdMinus1, 1e-5f);
        assertEquals(11.036f, p.sdPlus1, 1e-5f);
        assertEquals(11.88f, p.sdPlus2, 1e-5f);
        assertEquals(0f, p.sdMinus3, 0f);
        assertEquals(655, ReferenceValues.fromMeasurement(new Measurement(65.5f, 1f, 10f, 0.1f),
                Indicator.Weight4Length, MeasureType.ZScores).key);
    }

    @Test
    public void measureTypeIdsMapBackAndAnUnknownIdThrows() {
        assertEquals(MeasureType.Percentiles, MeasureType.fromId(MeasureType.Percentiles.getId()));
        // Id 1 maps to z-scores, and id 3 matches no type.
        assertEquals(MeasureType.ZScores, MeasureType.fromId(1));
        assertThrows(IllegalArgumentException.class, () -> MeasureType.fromId(3));
    }

    @Test
    public void loaderReadsOnlyTheSexAskedForInAscendingOrder() throws Exception {
        try (Realm realm = Realm.getDefaultInstance()) {
            // An extra row 64.5 cm long, with its sex left unset, is expected among the girls and
            // first, ahead of the 65.0 cm row.
            WeightForHeight shorter = new WeightForHeight();
            shorter.setId(100000);
            shorter.setHeight(64.5f);
            shorter.setL(1f);
            shorter.setM(7f);
            shorter.setS(0.1f);
            realm.executeTransaction(r -> r.copyToRealm(List.of(shorter)));
        }
        List<List<ReferenceValues>> loaded = new ArrayList<>();
        new ChartDataLoader((indicator, type, sex, results) -> loaded.add(results),
                Indicator.Weight4Height, MeasureType.ZScores, Sex.Girl).execute();
        // The loader answers asynchronously. Up to 200 waits of 25 ms, about 5 s, each followed by
        // running main-thread work, stop as soon as a list arrives; if none arrives, get(0) below
        // fails.
        for (int i = 0; i < 200 && loaded.isEmpty(); i++) {
            Thread.sleep(25);
            Screens.idle();
        }
        List<ReferenceValues> girls = loaded.get(0);
        assertEquals(112, girls.size());
        assertEquals(645, girls.get(0).key);
        assertEquals(650, girls.get(1).key);
        // The 65.0 cm row's median reaches sdZero unchanged, compared with zero delta.
        assertEquals(7.2402f, girls.get(1).sdZero, 0f);
        // Keys strictly rise, so the list is sorted and holds no duplicate heights.
        for (int i = 1; i < girls.size(); i++) {
            assertTrue(girls.get(i).key > girls.get(i - 1).key);
        }
    }

    @Test
    public void readerSkipsAShortRow() throws Exception {
        File apk = folder.newFile("short-row.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // Assets in an APK live under assets/, so the AssetManager serves this entry as
            // data/Weight4Age.csv.
            zip.putNextEntry(new ZipEntry("assets/data/Weight4Age.csv"));
            // A header, a full row, a row with four of its six fields, and another full row.
            zip.write("id,sex,age,l,m,s\n1,1,0,0.3487,3.3464,0.14602\n2,1,1,0.3127\n3,1,2,0.2,3.5,0.14\n"
                    .getBytes(StandardCharsets.UTF_8));
        }
        AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getPath());
        // Only getAssets is replaced, so the reader reads this zip instead of the app's own
        // assets.
        Context context = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
        List<WeightForAge> rows = WeightForAgeReader.load(context);
        // Two rows: the header and the short row are dropped, and the row after the short one is
        // still read, with id 3 and M 3.5.
        assertEquals(2, rows.size());
        assertEquals(3, rows.get(1).getId());
        assertEquals(3.5f, rows.get(1).getM(), 0f);
    }
}
