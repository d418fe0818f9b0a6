/*
 * Checks the Vietnamese caption table that loadVN fills once for the whole class. It checks three
 * things: every public static member holds text, indexed arrays are at least as long as the tests
 * require, and format strings carry the '#' placeholder. assertFilled walks strings and arrays of
 * any depth, so a failure names the exact element. Every test only reads static state, so it all
 * depends on the @BeforeClass load having run first.
 */
package com.tgame.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.BeforeClass;
import org.junit.Test;

public class CaptionTest {

    /**
     * Runs once before any test. Every assertion reads fields that loadVN fills, so without it
     * they would see the fields' values from before loading.
     */
    @BeforeClass
    public static void load() {
        Caption.loadVN();
    }

    /**
     * A String must be non-null and non-blank after trim. Any other value is cast to Object[], so
     * a String[][] is walked row by row, with names growing like "battleGuide[1][0]". A public
     * static field that is neither a String nor an array fails with a ClassCastException rather
     * than an assertion.
     */
    private static void assertFilled(String name, Object value) {
        assertNotNull(name, value);
        if (value instanceof String) {
            assertFalse(name, ((String) value).trim().isEmpty());
        } else {
            Object[] items = (Object[]) value;
            assertTrue(name, items.length > 0);
            for (int i = 0; i < items.length; i++) {
                assertFilled(name + "[" + i + "]", items[i]);
            }
        }
    }

    @Test
    public void everyMemberIsFilled() throws Exception {
        int count = 0;
        // getDeclaredFields also returns private and instance fields, so only public static ones
        // are checked and counted.
        for (Field f : Caption.class.getDeclaredFields()) {
            if (Modifier.isPublic(f.getModifiers()) && Modifier.isStatic(f.getModifiers())) {
                // Passing null to get works only because the field is static.
                assertFilled(f.getName(), f.get(null));
                count++;
            }
        }
        // A lower bound on the count, so that a run where the reflection finds few fields cannot
        // pass by checking almost nothing.
        assertTrue(count > 700);
        // title() is a method, not a field, so the reflective loop misses it and it is checked by
        // hand.
        assertFilled("title()", Caption.title());
    }

    @Test
    public void indexedArraysAreLongEnough() {
        // assertEquals pins an exact length, while the >= checks set only a lower bound, so those
        // arrays may grow without breaking the test.
        assertEquals(14, Caption.chatSettingLabels.length);
        assertEquals(5, Caption.chatChannelNames.length);
        assertEquals(6, Caption.menuCaptions.length);
        assertEquals(5, Caption.durationOptions.length);
        assertEquals(7, Caption.dayNames.length);
        assertTrue(Caption.keyPadNames.length >= 9);
        assertTrue(Caption.menuOptions.length >= 16);
        assertTrue(Caption.statNames.length >= 16);
        assertTrue(Caption.extraStatNames.length >= 12);
        assertTrue(Caption.eventNames.length >= 9);
        assertTrue(Caption.zoomOptionNotes.length >= 8);
        assertTrue(Caption.screenTitles.length >= 9);
        assertTrue(Caption.featureTitles.length >= 8);
        assertTrue(Caption.classNames.length >= 9 && Caption.classNamesAlt.length >= 9);
        assertTrue(Caption.classInfo.length >= 5 && Caption.classInfoAlt.length >= 5);
        assertTrue(Caption.tabNames.length >= 6 && Caption.rankingTabs.length >= 6);
        assertTrue(Caption.currencyNames.length >= 5 && Caption.elementNames.length >= 5);
        assertTrue(Caption.partyTexts.length >= 6 && Caption.charInfoLabels.length >= 6);
        assertTrue(Caption.stoneLevelNames.length > 3 && Caption.stoneLevelOptions.length > 3);
        assertTrue(Caption.mapChoices.length >= 5 && Caption.exitOptions.length >= 4);
        assertTrue(Caption.saleLabels.length >= 4 && Caption.rS.length >= 3);
        // Reward tabs: the paint switch reads sub tabs 0-4, 0-4, 0-3, 0-2 and 0-2.
        assertTrue(Caption.firstTabSubTitles.length >= 5 && Caption.secondTabSubTitles.length >= 5);
        // Each bound is one more than the highest sub-tab index the paint switch reads, for
        // example index 3 needs a length of at least 4.
        assertTrue(Caption.thirdTabSubTitles.length >= 4 && Caption.fourthTabSubTitles.length >= 3);
        assertTrue(Caption.fifthTabSubTitles.length >= 3);
        // The battle guide holds titles and details row by row.
        assertEquals(2, Caption.battleGuide.length);
        // Equal row lengths mean every title at index i has a detail at the same index.
        assertEquals(Caption.battleGuide[0].length, Caption.battleGuide[1].length);
        // The wide equipment layout finds disciple slots by these names.
        assertArrayEquals(Caption.leftSlotNames, Caption.leftEquipSlots);
        assertArrayEquals(Caption.rightSlotNames, Caption.rightEquipSlots);
        assertArrayEquals(Caption.middleSlotNames, Caption.bottomEquipSlots);
        assertArrayEquals(Caption.lowerSlotNames, Caption.extraEquipSlots);
        // Server tags are compared with the upper-cased server text.
        for (String tag : Caption.serverTags) {
            // A tag holding any lower-case letter differs from its upper-cased form, so it could
            // never equal the upper-cased server text. For example, "Hot" would fail while "HOT"
            // passes.
            assertEquals(tag.toUpperCase(), tag);
        }
        assertEquals(Caption.hiddenServerTag.toUpperCase(), Caption.hiddenServerTag);
        // Menu dialogs open a sub-menu for an option that holds a comma.
        String[][] menus = {Caption.rankOneOptions, Caption.rankTwoOptions, Caption.rankThreeOptions,
                Caption.rankFiveOptions, Caption.generalOptions, Caption.specialOptions,
                Caption.elementOptions, Caption.extraElementOptions};
        for (String[] menu : menus) {
            for (String option : menu) {
                assertFalse(option, option.contains(","));
            }
        }
    }

    @Test
    public void filledFormatsHaveThePlaceholder() {
        String[] formats = {Caption.amountFormat, Caption.bonusSlotsFormat, Caption.buyBonusConfirm,
                Caption.eventValueTemplate, Caption.gemConfirm, Caption.inputHint,
                Caption.mergeRateFormat, Caption.moneyFormat, Caption.moveConfirmFormat,
                Caption.notEnoughMoneyMessage, Caption.pointsTemplate, Caption.processedCountMessage,
                Caption.rankRequired, Caption.rateFormat, Caption.saleLabels[2],
                Caption.sentCountMessage, Caption.setProtectionConfirm, Caption.slotCountFormat,
                Caption.slotPanelFee};
        for (String format : formats) {
            // The format itself is the failure message, so a failing run shows which string lacks
            // the '#'.
            assertTrue(format, format.contains("#"));
        }
        // CountNoticeDialog fills only the first wrapped line.
        int at = Caption.countNotice.indexOf('#');
        // The '#' must sit within the first 30 characters, for example at index 12. An index of
        // 35, or -1 when there is no '#', fails.
        assertTrue(at >= 0 && at < 30);
    }
}
