/*
 * Extends the quest screen with a reward-claim button that shows and takes touches only while the
 * third tab (index 2) is selected. Its click, region kind 1013, sends game action 126 instead of
 * reaching the superclass handler. The selected tab is read from the superclass's tab menu found
 * by reflection, or from GameSrc.questTab when that lookup fails.
 */
package valvonix;

import norvirix.GameSrc;
import norvirix.MainScreen;
import norvirix.Message;

import java.lang.reflect.Field;
import java.util.Vector;

public final class PriviRio_QuestAchievementScreen extends PriviRio_QuestScreen {
    /**
     * Field initializers run after the superclass constructor, so the private field is already set
     * when it is read, and width and height are known when the button is placed.
     */
    private final PriviRio_TabMenu questTabs = findOriginalQuestTabs();
    private final PriviRio_Button claimAchievementButton = new AchievementClaimButton(this.width - 6, this.height - 25, this);

    public PriviRio_QuestAchievementScreen(MainScreen screen, Message message) {
        super(screen, message);
        this.addComponent(this.claimAchievementButton);
    }

    // Reads the superclass's private tab view by reflection.
    private PriviRio_TabMenu findOriginalQuestTabs() {
        try {
            Field field = PriviRio_QuestScreen.class.getDeclaredField("d");
            field.setAccessible(true);
            return (PriviRio_TabMenu) field.get(this);
        } catch (Exception ex) {
            return null;
        }
    }

    private boolean isAchievementTab() {
        return this.questTabs != null ? this.questTabs.list.selectedIndex == 2 : GameSrc.gI().questTab == 2;
    }

    @Override
    public void onRegionClicked(PriviRio_TouchArea action, int n, int n2) {
        if (action != null && action.kind == 1013) {
            GameSrc.sendAction(126);
            return;
        }
        super.onRegionClicked(action, n, n2);
    }

    private static final class AchievementClaimButton extends PriviRio_Button {
        private final PriviRio_QuestAchievementScreen owner;

        /** right is where the button's right edge goes; its width follows its caption. */
        AchievementClaimButton(int right, int y, PriviRio_QuestAchievementScreen owner) {
            super(right, y, 0, 0, "Nhận thưởng", owner, 1013, -17);
            this.setXY(right - this.width, y);
            this.owner = owner;
        }

        @Override
        public void paint(Graphics g) {
            if (owner.isAchievementTab()) super.paint(g);
        }

        @Override
        public Vector getTouchAreas() {
            // An empty list hides the button from touch handling on other tabs.
            return owner.isAchievementTab() ? super.getTouchAreas() : new Vector();
        }
    }
}
