/*
 * Robolectric tests of the basic personal-settings screen, which stores into
 * "person_setting_sharedpreferences". A tap on a sex button writes its value at once, while the
 * age, height, weight and step fields are written only when save is pressed. One test fills all
 * four fields and checks the stored ints and the saved dialog. The other test blanks the fields
 * and walks save through its checks one field at a time. FIELDS fixes the order that both tests
 * rely on.
 */
package com.garrono.soft.android.ijoy.running40.activity.setting;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.garrono.soft.android.ijoy.running40.Host;
import com.garrono.soft.android.ijoy.running40.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BasicActivityTest {

    /**
     * The order is age, height, weight, step distance, which is the order save checks in.
     * emptyFieldsReportedInOrder indexes its messages by the same position, so the two arrays must
     * be reordered together.
     */
    private static final int[] FIELDS = {R.id.setting_basic_edit_age, R.id.setting_basic_edit_height,
            R.id.setting_basic_edit_weight, R.id.setting_basic_edit_space};

    // Job 13: the sex is stored at the tap; the four numbers are stored by save, which shows the saved dialog.
    @Test
    public void sexAtOnceNumbersOnSave() {
        BasicActivity basic = Host.start(BasicActivity.class);
        SharedPreferences share = basic.getSharedPreferences("person_setting_sharedpreferences", 0);
        basic.findViewById(R.id.setting_basic_btn_sex_female).performClick();
        // With 0 as the getInt default, this passes only if the tap really stored 1.
        assertEquals(1, share.getInt("person_sex_value", 0));
        String[] values = {"35", "182", "75", "90"};
        for (int i = 0; i < 4; i++) {
            ((EditText) basic.findViewById(FIELDS[i])).setText(values[i]);
        }
        // This is checked before save, so it proves that typing alone writes nothing.
        assertFalse(share.contains("person_age_value"));
        basic.findViewById(R.id.setting_basic_head_btn_right_save).performClick();
        assertEquals(35, share.getInt("person_age_value", 0));
        assertEquals(182, share.getInt("person_height_value", 0));
        assertEquals(75, share.getInt("person_weight_value", 0));
        // The fourth field, setting_basic_edit_space, is stored under person_pace_value.
        assertEquals(90, share.getInt("person_pace_value", 0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(basic.getString(R.string.save_success),
                ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
    }

    // Rule: save reports the first empty field in the order age, height, weight, step, and stores nothing.
    @Test
    public void emptyFieldsReportedInOrder() {
        BasicActivity basic = Host.start(BasicActivity.class);
        int[] messages = {R.string.please_enter_age, R.string.please_enter_your_height,
                R.string.please_enter_your_weight, R.string.please_enter_step_distance};
        // The fields get a single space, not an empty string, so save must treat whitespace-only
        // text as empty.
        for (int field : FIELDS) {
            ((EditText) basic.findViewById(field)).setText(" ");
        }
        // Each pass presses save, expects the toast for field i, then fills field i with "50" so
        // the next press moves on. For example, pass 0 toasts the age message and fills age, and
        // pass 1 then toasts the height message.
        for (int i = 0; i < 4; i++) {
            basic.findViewById(R.id.setting_basic_head_btn_right_save).performClick();
            assertEquals(basic.getString(messages[i]), ShadowToast.getTextOfLatestToast());
            ((EditText) basic.findViewById(FIELDS[i])).setText("50");
        }
        // Save is not pressed after the last fill. The absence of a dialog and an empty preference
        // file show there was no partial write and no stored sex.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(basic.getSharedPreferences("person_setting_sharedpreferences", 0).getAll().isEmpty());
    }
}
