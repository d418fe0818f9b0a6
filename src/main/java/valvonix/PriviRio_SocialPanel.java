/*
 * Builds a social panel on top of ChatPanel with several pages. Page 0 has a tab bar over three
 * lists: the current party's members, party listings kept in playerSlots, and nearby characters
 * taken from GameSrc.vChar plus the local Char. Pages 1 and 2 list Friend and Enemy entries, each
 * with an online-only checkbox whose state is saved per character id through Binary. getTouchAreas
 * registers regions by kind (1001 tab bar, 1003 list, 8000+i row checkbox). onRegionClicked turns
 * a row tap into a DropdownMenu of action codes, and onNotifyFrom sends each chosen code to a
 * helper that finds the row and calls GameSrc or sends a Message. update animates every list each
 * frame, and paint draws the selected page.
 */
package valvonix;

import norvirix.Binary;
import norvirix.DataCenter;
import norvirix.GameSrc;
import norvirix.PriviRio_Images;
import norvirix.MainScreen;
import norvirix.Message;
import norvirix.Utlis;

import com.tgame.model.Caption;

import java.util.Collections;
import java.util.Vector;

/**
 * lastSelected is static, so the page-0 sub-tab survives from one panel instance to the next;
 * every other field belongs to the instance.
 */
public class PriviRio_SocialPanel extends ChatPanel {

	/**
	 * Each step depends on an earlier one. The rebuild calls write btnSecondary.checked, so they
	 * follow the checkbox creation. refreshChoice and collectChoices read friendToggle and
	 * enemyToggle, so they follow addEntry. selectTab checks tabBar for null, so it still works if
	 * reached before tabBar is assigned.
	 */
	public PriviRio_SocialPanel(MainScreen mainScreen) {
		super(mainScreen, 5, Caption.socialTitle);
		mainScreen = mainScreen;
		hasFooter = false;
		resize(300, 220);
		// The 1001 passed to the combo data is also the kind that onRegionClicked handles as a
		// tab-bar hit on every page.
		tabBar = new PriviRio_TabBar(new PriviRio_ComboData(1001, captionIds), 4, getTitleHeight(), width - 8, 23, 66, this);
		// Button ids 101, 102 and 103 are handled by the page-0 branch of onRegionClicked. The
		// checkbox ids 104 and 105 come back through onNotifyFrom instead.
		btnInvite = addImageButton(width - 64, height - 27, Caption.partyTexts[2], this, 101, 15);
		btnInvite.setSize(54, 20);
		
		btnChat = addImageButton(width - 64 - 57, height - 27, Caption.leavePartyLabel, this, 102, 15);
		btnChat.setSize(54, 20);
		
		// Ticking this box reaches onNotifyFrom case 104, which sends message 42. update leaves it
		// enabled only for the leader of a non-empty party.
		btnSecondary = addCheckBox(9, height - 26, Caption.partyLockLabel, this, 104);
			
		// 80 to the right of the first, clear of its label
		btnTertiary = addCheckBox(9+80, height - 26, Caption.autoJoinLabel, this, 105);
		// Starts from the shared GameSrc flag, which onNotifyFrom case 105 writes back, so a new
		// panel shows the last choice.
		btnTertiary.checked = GameSrc.gI().autoJoinParty;
		
		// Sits at the same spot as btnInvite but goes on tab-bar page 1, while btnInvite goes on
		// page 0, so the two do not share a page.
		PriviRio_Button refreshButton = addImageButton(width - 64, height - 27, Caption.findPartyLabel, this, 103, 15);
		refreshButton.setSize(54, 20);

		tabBar.addToPage(btnInvite, 0);
		tabBar.addToPage(btnChat, 0);
		tabBar.addToPage(btnSecondary, 0);
		tabBar.addToPage(btnTertiary, 0);
		tabBar.addToPage(refreshButton, 1);

		// Outer index is the main tab, inner index the sub-list. Tab 0 holds three lists, chosen
		// by tabBar.data.selectedIndex: party members, party slots and nearby characters. Tabs 1 and 2
		// hold one list each. update() walks every slot, so all five must be filled before the
		// first frame; the rebuild calls and refreshChoice/collectChoices below fill them.
		listBoxes = new PriviRio_ScrollView[3][0];
		listBoxes[0] = new PriviRio_ScrollView[3];
		listBoxes[1] = new PriviRio_ScrollView[1];
		listBoxes[2] = new PriviRio_ScrollView[1];
		itemWidgets = new PriviRio_CheckBox[2][];
		itemRows = new PriviRio_ScrollView[2][];

		// Kind 1004 runs clearSelectedEnemies for the checked rows. The button is added to pages 1
		// and 2 because that method works on whichever of those pages is selected.
		PriviRio_Button unblockAllButton = addImageButton(width - 70, getTitleHeight() + getContentHeight() - 23, Caption.deleteSelectedLabel, this, 1004, 7);
		unblockAllButton.setSize(60, 20);

		addToPage(unblockAllButton, 1);
		addToPage(unblockAllButton, 2);
		// Kind 1005 runs clearBlockedFriends. It is added only to page 1, because that method
		// walks the friends vector.
		PriviRio_Button removeAllButton = addImageButton(width - 70 - 64, getTitleHeight() + getContentHeight() - 23, Caption.processAllLabel, this, 1005, 7);
		removeAllButton.setSize(60, 20);

		addToPage(removeAllButton, 1);
		// Both toggles notify with id 100, and onNotifyFrom answers by rebuilding both lists. The
		// saved value is keyed by the character id, so each character keeps its own setting. The
		// key strings must match the writes in refreshChoice and collectChoices.
		friendToggle = addEntry(34, getTitleHeight() + getContentHeight() - 20, Caption.onlineOnlyLabel, 100);
		friendToggle.checked = Binary.readBoolan("friend" + Char.gI().idEntity);

		addToPage(friendToggle, 1);
		enemyToggle = addEntry(9, getTitleHeight() + getContentHeight() - 20, Caption.onlineOnlyLabel, 100);
		enemyToggle.checked = Binary.readBoolan("enermy" + Char.gI().idEntity);

		addToPage(enemyToggle, 2);
		// Kind 1002 opens a PriviRio_PopupScreen for this panel, from the non-zero-page branch of
		// onRegionClicked.
		PriviRio_Button helpButton = addImageButton(9, getTitleHeight() + getContentHeight() - 22, "", this, 1002, 65);
		addToPage(helpButton, 1);

		// These three calls fill listBoxes[0][0..2], and tabBar.addToPage below comes after them.
		rebuildPartyRows();
		rebuildSlotRows();
		rebuildCharRows();
		tabBar.addToPage(getPage(0));
		refreshChoice();
		collectChoices();
		// selectTab(0) restores the static lastSelected sub-tab and may send request 45 through
		// onSelectionChanged. refreshAll then rebuilds the lists again and sets the button
		// captions from the party state.
		selectTab(0);
		refreshAll();
		// The constructor ends by sending message 43.
		new Message((byte) 43).send();
		return;
	}
	
	/**
	 * Refills the friends vector in place from GameSrc.vFriend, keeping only online entries when
	 * friendToggle is ticked. It saves the toggle, sorts with Friend.comparator, and then rebuilds
	 * listBoxes[1][0] and one checkbox plus one linked row per entry. Because friends is cleared
	 * and not replaced, activeList still points at it after a rebuild. Row i of itemWidgets[0] and
	 * itemRows[0] is friends element i, which the 8000+i touch kinds rely on. An empty vector
	 * gives zero-length arrays and a list of zero items.
	 */
	public void refreshChoice() {
		friends.clear();
		
		if (friendToggle.checked) {
			for (int i = 0; i < GameSrc.gI().vFriend.size(); i++) {
				Friend friend = (Friend) GameSrc.gI().vFriend.elementAt(i);
				
				if (friend.online)
					friends.add(friend);
			}
		} else {
			friends.addAll(GameSrc.gI().vFriend);
		}
		
		Binary.writeBoolean("friend" + Char.gI().idEntity, friendToggle.checked);
		Collections.sort(friends, Friend.comparator);
		// With rowCount 21 the list is 21 * 7 = 147 pixels high, and 21 is also passed as the next
		// constructor argument.
		rowCount = 21;
		listBoxes[1][0] = new PriviRio_ScrollView((byte) 1, 8, getTitleHeight() + 8, width - 18, rowCount * 7, rowCount, friends.size());
		
		itemWidgets[0] = new PriviRio_CheckBox[friends.size()];
		itemRows[0] = new PriviRio_ScrollView[friends.size()];
		
		for (int i = 0; i < friends.size(); i++) {
			// Each checkbox's y is the list's item size times the row plus 2, so it moves with its
			// row. getTouchAreas later subtracts the scroll offset from this y.
			itemWidgets[0][i] = new PriviRio_CheckBox(2, listBoxes[1][0].itemSize * i + 2, "", this, 0);
			itemRows[0][i] = new PriviRio_LinkedScrollView((byte) 1, 0, 0, (itemWidgets[0][i]).width, (itemWidgets[0][i]).height, (itemWidgets[0][i]).height, 1, listBoxes[1][0]);
		}
		
		return;
	}
	
	/**
	 * Mirrors refreshChoice for enemies: it filters GameSrc.vEnemy by online, saves enemyToggle,
	 * and sorts with Enemy.comparator. It fills listBoxes[2][0] and slot 1 of itemWidgets and
	 * itemRows, so enemy row i matches enemies element i.
	 */
	public void collectChoices() {
		enemies.clear();
		
		if (enemyToggle.checked) {
			for (int i = 0; i < GameSrc.gI().vEnemy.size(); i++) {
				Enemy enemy = (Enemy) GameSrc.gI().vEnemy.elementAt(i);
				
				if (enemy.online) {
					enemies.add(enemy);
				}
			}
		} else {
			enemies.addAll(GameSrc.gI().vEnemy);
		}
		
		Binary.writeBoolean("enermy" + Char.gI().idEntity, enemyToggle.checked);
		Collections.sort(enemies, Enemy.comparator);
		rowCount = 21;
		listBoxes[2][0] = new PriviRio_ScrollView((byte) 1, 8, getTitleHeight() + 8, width - 18, rowCount * 7, rowCount, enemies.size());
		
		itemWidgets[1] = new PriviRio_CheckBox[enemies.size()];
		itemRows[1] = new PriviRio_ScrollView[enemies.size()];
		
		for (int i = 0; i < enemies.size(); i++) {
			itemWidgets[1][i] = new PriviRio_CheckBox(2, listBoxes[2][0].itemSize * i + 2, "", this, 0);
			itemRows[1][i] = new PriviRio_LinkedScrollView((byte) 1, 0, 0, (itemWidgets[1][i]).width, (itemWidgets[1][i]).height, (itemWidgets[1][i]).height, 1, listBoxes[2][0]);
		}
		
		return;
	}
	
	/**
	 * Sends message 45 and logs any exception. Button 103 and onSelectionChanged use it, the
	 * latter whenever tab-bar index 1 is shown.
	 */
	private static void requestRefresh() {
		try {
			new Message((byte) 45).send();
			return;
		} catch (Exception e) {
			Utlis.println(e);
			return;
		}
	}
	
	/**
	 * Rebuilds all three page-0 lists, then sets the two party buttons from GameSrc.gI().party.
	 * With no party, btnChat is hidden and btnInvite reads as "create". With one member, btnChat
	 * offers disband; with two or more, it offers leave.
	 */
	public void refreshAll() {
		rebuildPartyRows();
		rebuildSlotRows();
		rebuildCharRows();
		
		if (GameSrc.gI().party == null || GameSrc.gI().party.isEmpty()) {
			btnChat.setHidden(true);
			btnInvite.caption = Caption.createPartyLabel;
		} else {
			if (GameSrc.gI().party.members.size() == 1) {
				btnChat.caption = Caption.disbandPartyLabel;
			} else {
				btnChat.caption = Caption.leavePartyLabel;
			}

			btnChat.setHidden(false);
			btnInvite.caption = Caption.partyChatLabel;
		}
		
		// messagePending is set only by button 103. The first refreshAll after it shows
		// noPartyFoundMessage if playerSlots is empty, and the flag is cleared either way, so each
		// request gives at most one message.
		if (messagePending) {
			if (playerSlots.size() == 0) {
				mainScreen.showMessage(Caption.noPartyFoundMessage, -1);
			}
			messagePending = false;
		}
		
		return;
	}
	
	/**
	 * A null party gives a list of zero items. The lock checkbox mirrors party.locked and reads
	 * false when there is no party.
	 */
	private void rebuildPartyRows() {
		listBoxes[0][0] = new PriviRio_ScrollView((byte) 1, 8, getTitleHeight() + 26, width - 18, 132, 22, GameSrc.gI().party == null ? 0 : GameSrc.gI().party.members.size());
		btnSecondary.checked = GameSrc.gI().party != null && GameSrc.gI().party.locked;
	}
	
	/**
	 * Nothing in this class adds to playerSlots; this only sizes the listings list to match its
	 * current length.
	 */
	private void rebuildSlotRows() {
		listBoxes[0][1] = new PriviRio_ScrollView((byte) 1, 8, getTitleHeight() + 26, width - 18, 132, 22, playerSlots.size());
	}
	
	/**
	 * The local Char is always added at index 0, ahead of GameSrc.vChar, so the nearby count
	 * includes the player. onRegionClicked uses equals(Char.gI()) to give that row no menu.
	 */
	private void rebuildCharRows() {
		charList.clear();
		charList.add(Char.gI());
		charList.addAll(GameSrc.gI().vChar);
		listBoxes[0][2] = new PriviRio_ScrollView((byte) 1, 8, getTitleHeight() + 26, width - 18, 132, 22, charList.size());
	}
	
	@Override
	public void onCommand(int id, Object data) {
		return;
	}
	
	@Override
	public void onNotifyFrom(int action, Object data, PriviRio_View source) {
		super.onNotifyFrom(action, data, source);
		
		if (getSelectedIndex() == 0) {
			switch (action) {
				case 51: {
					PriviRio_ComboData menuData = (PriviRio_ComboData) data;
					
					try {
						// memberAt picks the listing's first member or the party member according
						// to the sub-tab. A null result or a bad index throws here and is only
						// logged.
						PriviRio_PartyMember member = memberAt(menuData.typeId);
						GameSrc.gI().blockPlayer(member.name);
					} catch (Exception e) {
						Utlis.println(e);
					}
					break;
				}
				case 52:
					viewInfo((PriviRio_ComboData) data);
					break;
				case 53:
					chatWith((PriviRio_ComboData) data);
					break;
				case 54:
					notifyName((PriviRio_ComboData) data);
					break;
				case 55: {
					PriviRio_ComboData menuData = (PriviRio_ComboData) data;
					
					try {
						PriviRio_PartyMember member = memberAt(menuData.typeId);
						GameSrc.gI().joinParty(member.name);
					} catch (Exception e) {
						Utlis.println(e);
					}
					break;
				}
				case 56: {
					PriviRio_ComboData menuData = (PriviRio_ComboData) data;
					
					try {
						PriviRio_PartyMember member = memberAt(menuData.typeId);
						// Codes 56 and 57 are offered only to a party leader on sub-tab 0, where
						// they carry the kick and promote labels. Each sends the member name in
						// message 46 or 47.
						Message msg = new Message((byte) 46);
						msg.writeUTF(member.name);
						msg.send();
					} catch (Exception e) {
						Utlis.println(e);
					}
					break;
				}
				case 57: {
					PriviRio_ComboData menuData = (PriviRio_ComboData) data;
					
					try {
						PriviRio_PartyMember member = memberAt(menuData.typeId);
						Message msg = new Message((byte) 47);
						msg.writeUTF(member.name);
						msg.send();
					} catch (Exception e) {
						Utlis.println(e);
					}
					break;
				}
				case 104:
					try {
						new Message((byte) 42).send();
					} catch (Exception e) {
						Utlis.println(e);
					}
					break;
				case 105:
					btnTertiary.checked = btnTertiary.checked;
					// Copies the box into GameSrc.autoJoinParty, the value the constructor reads
					// when the next panel is built.
					GameSrc.gI().autoJoinParty = btnTertiary.checked;
					break;
				case 106:
					rebuildPartyRows();
					rebuildSlotRows();
					rebuildCharRows();
					break;
				case 2002:
					Char character = (Char) charList.get(((PriviRio_ComboData) data).typeId);
					
					try {
						GameSrc.viewPlayerInfo(character.name);
					} catch (Exception e) {
						Utlis.println(e);
					}
					break;
				case 2003:
					Char c = (Char) charList.get(((PriviRio_ComboData) data).typeId);
					
					try {
						// Turns the list view back on and clears the choices before switching to
						// the last page, then opens a private chat with the nearby character.
						showList = true;
						resetChoices();
						selectTab(getMaxIndex());
						GameSrc.gI().openPrivateChat(c.name, this);
					} catch (Exception e) {
						Utlis.println(e);
					}
					break;
				case 2004:
					Char character1 = (Char) charList.get(((PriviRio_ComboData) data).typeId);
					
					try {
						GameSrc.gI().notifyPlayer(character1.name);
					} catch (Exception e) {
						Utlis.println(e);
					}
					break;
				case 2005:
					unblockName((PriviRio_ComboData) data);
					break;
				case 2006:
					blockName((PriviRio_ComboData) data);
					break;
				case 2007:
					inviteName((PriviRio_ComboData) data);
					break;
				case 2008:
					addFriendName((PriviRio_ComboData) data);
					break;
				case 2009:
					addFriendName((PriviRio_ComboData) data);
			}
		} else {
			switch (action) {
				// Both online-only toggles share notify id 100, so either one rebuilds both the
				// friends and enemies lists.
				case 100:
					refreshChoice();
					collectChoices();
					break;
				case 2000:
					PriviRio_ComboData menuData = (PriviRio_ComboData) data;
					
					try {
						Friend friend;
						Message message;
						
						// Code 2000 (accept) is offered only for friend entries with status 2. On
						// page 1 it sends message 79 with that friend's name.
						if (getSelectedIndex() == 1) {
							friend = (Friend) friends.elementAt(menuData.typeId);
							message = new Message((byte) 79);
							message.writeUTF(friend.name);
							message.send();
							return;
						}
						
						if (getSelectedIndex() == 2) {
							Char character = (Char) charList.elementAt(menuData.typeId);
							message = new Message((byte) 79);
							message.writeUTF(character.name);
							message.send();
							return;
						}
					} catch (Exception e) {
						Utlis.println(e);
						return;
					}
					
					return;
				case 2001:
					menuData = (PriviRio_ComboData) data;
					
					try {
						Message message;
						
						// Sends the same message as updateSendMode: 76 on page 1 and -18 on page
						// 2, each with the row name from nameAt.
						if (getSelectedIndex() == 1) {
							message = new Message((byte) 76);
							message.writeUTF(nameAt(menuData.typeId));
							message.send();
							return;
						}
						
						if (getSelectedIndex() == 2) {
							message = new Message((byte) -18);
							message.writeUTF(nameAt(menuData.typeId));
							message.send();
							return;
						}
					} catch (Exception e) {
						Utlis.println(e);
					}
					
					break;
				case 2002:
					viewInfo((PriviRio_ComboData) data);
					break;
				case 2003:
					chatWith((PriviRio_ComboData) data);
					break;
				case 2004:
					notifyName((PriviRio_ComboData) data);
					break;
				case 2005:
					unblockName((PriviRio_ComboData) data);
					break;
				case 2006:
					blockName((PriviRio_ComboData) data);
					break;
				case 2007:
					inviteName((PriviRio_ComboData) data);
					break;
				case 2008:
					addFriendName((PriviRio_ComboData) data);
					break;
			}
		}
		
		return;
	}
	
	/**
	 * Single-row form used by the batch buttons: it sends message 76 on page 1 or -18 on page 2
	 * with nameAt(index). On any other page it sends nothing. nameAt returns an empty string when
	 * it cannot find a name.
	 */
	private void updateSendMode(int index) {
		try {
			if (getSelectedIndex() == 1) {
				Message electMsg = new Message((byte) 76);
				electMsg.writeUTF(nameAt(index));
				electMsg.send();
			} else if (getSelectedIndex() == 2) {
				Message examMsg = new Message((byte) -18);
				examMsg.writeUTF(nameAt(index));
				examMsg.send();
			}
		} catch (Exception err) {
			Utlis.println(err);
		}
	}
	
	@Override
	public Vector getTouchAreas() {
		Vector components = super.getTouchAreas();
		
		if (!showList) {
			components.removeElementAt(0);
		}
		
		if (getSelectedIndex() == 0) {
			components.addElement(tabBar.getTouchArea());
			components.addElement(listBoxes[getSelectedIndex()][tabBar.data.selectedIndex].createChild(1003, this));
		} else if (getSelectedIndex() < 3) {
			for (int i = 0; i < itemRows[getSelectedIndex() - 1].length; i++) {
				// Screen position is the list origin plus the checkbox offset, minus the scroll
				// offset on y. For example, a list at cy 40 with a checkbox at cy 46 scrolled by
				// 20 gives y 66.
				int atribute = ((XYEntity) listBoxes[getSelectedIndex()][0]).cx + ((XYEntity) itemWidgets[getSelectedIndex() - 1][i]).cx;
				int y = ((XYEntity) listBoxes[getSelectedIndex()][0]).cy + ((XYEntity) itemWidgets[getSelectedIndex() - 1][i]).cy - (listBoxes[getSelectedIndex()][0]).offset;

				// A row gets an area only if both its top-left and bottom-right corners fall
				// inside the list rectangle, so partly scrolled-out rows cannot be tapped.
				if (!Utlis.inRange(((XYEntity) listBoxes[getSelectedIndex()][0]).cx, ((XYEntity) listBoxes[getSelectedIndex()][0]).cy, ((XYEntity) listBoxes[getSelectedIndex()][0]).cx + listBoxes[getSelectedIndex()][0].width, ((XYEntity) listBoxes[getSelectedIndex()][0]).cy + listBoxes[getSelectedIndex()][0].height, atribute, y)) {
					continue;
				}

				if (Utlis.inRange(((XYEntity) listBoxes[getSelectedIndex()][0]).cx, ((XYEntity) listBoxes[getSelectedIndex()][0]).cy, ((XYEntity) listBoxes[getSelectedIndex()][0]).cx + listBoxes[getSelectedIndex()][0].width, ((XYEntity) listBoxes[getSelectedIndex()][0]).cy + listBoxes[getSelectedIndex()][0].height, atribute + itemWidgets[getSelectedIndex() - 1][i].width, y + itemWidgets[getSelectedIndex() - 1][i].height)) {
					((XYEntity) itemRows[getSelectedIndex() - 1][i]).cx = (short) atribute;
					((XYEntity) itemRows[getSelectedIndex() - 1][i]).cy = (short) y;
					// The computed position is stored on the row as a short before it is
					// registered. The kind 8000 + i is decoded back to row i in onRegionClicked.
					components.addElement(itemRows[getSelectedIndex() - 1][i].createChild(8000 + i, this));
				}
			}

			components.addElement(listBoxes[getSelectedIndex()][0].createChild(1003, this));
		}

		return components;
	}
	
	@Override
	public void onRegionClicked(PriviRio_TouchArea event, int x, int y) {
		super.onRegionClicked(event, x, y);
		
		if (getSelectedIndex() == 0) {
			int name = event.kind;
			
			switch (name) {
				case 1001:
					int index = event.target.hitIndex;

					if (index >= 0) {
						// Only this page-0 path records the sub-tab in the static lastSelected,
						// which selectTab restores later.
						lastSelected = index;
						tabBar.select(index);
						onSelectionChanged();
					}
					break;
				case 1003:
					int rowIndex = event.target.hitIndex;
					
					if (rowIndex >= 0) {
						Vector options = new Vector();
						
						// Sub-tab 2 builds the menu for a nearby character. The local player's own
						// row gets no entries and so no popup.
						if (tabBar.data.selectedIndex == 2) {
							Char character = (Char) charList.elementAt(rowIndex);
							
							if (!character.equals(Char.gI())) {
								if (GameSrc.gI().party == null || GameSrc.gI().party.isEmpty()) {
									options.addElement(new PriviRio_TextLine(2005, Caption.partyInviteLabel));
								} else if (GameSrc.gI().party.isLeader() && !GameSrc.gI().party.hasMember(character.name)) {
									options.addElement(new PriviRio_TextLine(2005, Caption.addMemberLabel));
								}
								
								options.addElement(new PriviRio_TextLine(2006, Caption.blockLabel));
								options.addElement(new PriviRio_TextLine(2002, Caption.viewInfoLabel));
								options.addElement(new PriviRio_TextLine(2003, Caption.chatLabel));
								options.addElement(new PriviRio_TextLine(2004, Caption.notifyLabel));
								options.addElement(new PriviRio_TextLine(2008, Caption.addFriendLabel));
							}
						} else {
							PriviRio_PartyMember member = memberAt(rowIndex);
							
							if (!member.name.equals(Char.gI().name)) {
								// Kick and promote appear only on sub-tab 0 and only for the party
								// leader.
								if (tabBar.data.selectedIndex == 0 && GameSrc.gI().party != null && GameSrc.gI().party.isLeader()) {
									options.addElement(new PriviRio_TextLine(56, Caption.kickMemberLabel));
									options.addElement(new PriviRio_TextLine(57, Caption.promoteMemberLabel));
								}
								
								if (!GameSrc.gI().isBlocked(member.name)) {
									options.addElement(new PriviRio_TextLine(51, Caption.blockMemberLabel));
								}
								
								options.addElement(new PriviRio_TextLine(52, Caption.viewInfoLabel));
								options.addElement(new PriviRio_TextLine(53, Caption.chatLabel));
								options.addElement(new PriviRio_TextLine(54, Caption.notifyLabel));
								options.addElement(new PriviRio_TextLine(2009, Caption.addFriendLabel));
								
								// Join (55) is offered only on sub-tab 1 while the player has no
								// party, and only for a listing that is neither full nor locked.
								if (tabBar.data.selectedIndex == 1 && (GameSrc.gI().party == null || GameSrc.gI().party.isEmpty())) {
									PriviRio_Party playerSlot = (PriviRio_Party) playerSlots.elementAt(rowIndex);
									
									if (!playerSlot.isFull() && !playerSlot.locked) {
										options.addElement(new PriviRio_TextLine(55, Caption.joinPartyLabel));
									}
								}
							}
						}
						
						if (options.size() > 0) {
							String[] labels = new String[options.size()];
							short[] actions = new short[options.size()];
							
							for (int i = 0; i < options.size(); i++) {
								PriviRio_TextLine choice = (PriviRio_TextLine) options.elementAt(i);
								labels[i] = choice.text;
								actions[i] = (short) choice.type;
							}
							
							// The popup opens 25 pixels to the right of the tap. The row index is
							// passed with the action codes, and the handlers later read it back
							// from typeId.
							addComponent(popup = DropdownMenu.createMenu(this, x + 25, y, new PriviRio_ComboData(rowIndex, actions, labels)));
						}
					}
					break;
				case 101:
					// The same button has two roles: without a party it sends request 41; with one
					// it switches to the chat page on the party channel (2).
					if (GameSrc.gI().party == null || GameSrc.gI().party.isEmpty()) {
						try {
							new Message((byte) 41).send();
							break;
						} catch (Exception e) {
							Utlis.println(e);
							break;
						}
					}

					showList = true;
					resetChoices();
					selectTab(getMaxIndex());
					// Runs after selectTab, whose last-page branch already sets modeSelector to 3.
					// These lines then move choiceList to entry 2 and call onChoiceChanged again.
					choiceList.data.selectedIndex = 2;
					modeSelector.setSelectedIndex((byte) 3);
					onChoiceChanged();
					break;
				case 102:
					try {
						new Message((byte) 44).send();
					} catch (Exception e) {
						Utlis.println(e);
					}
					break;
				case 103:
					// Set before the request so the next refreshAll can report an empty listing
					// result once.
					messagePending = true;
					requestRefresh();
					break;
			}
		} else {
			int exp = event.kind;
			
			// The kind range 8000 to 8999 belongs to the row-checkbox areas. For example, kind
			// 8005 toggles row 5 on the current page.
			if (exp >= 8000 && exp < 9000) {
				exp -= 8000;
				itemWidgets[getSelectedIndex() - 1][exp].checked = !itemWidgets[getSelectedIndex() - 1][exp].checked;
			} else {
				switch (exp) {
					case 1001:
						// Unlike the page-0 path, this does not update lastSelected.
						int someIndex = event.target.hitIndex;

						if (someIndex >= 0) {
							tabBar.select(someIndex);
							onSelectionChanged();
						}
						break;
					case 1002:
						MainScreen oldGui = mainScreen;
						oldGui.openScreen(new PriviRio_PopupScreen(oldGui, this));
						break;
					case 1003:
						int rowIndex = event.target.hitIndex;
						
						if (rowIndex >= 0) {
							openRowMenu(rowIndex, x, y);
						}
						break;
					case 1004:
						clearSelectedEnemies();
						break;
					case 1005:
						clearBlockedFriends();
						break;
				}
			}
		}
		
		return;
	}
	
	@Override
	public void onClose() {
		super.onClose();
	}
	
	@Override
	public void update() {
		super.update();
		
		if (getSelectedIndex() == 0) {
			tabBar.update();
			btnSecondary.disabled = true;
			btnTertiary.disabled = true;

			if (GameSrc.gI().party != null && !GameSrc.gI().party.isEmpty() && GameSrc.gI().party.isLeader()) {
				btnSecondary.disabled = false;
				btnTertiary.disabled = false;
			}
		}

		for (int i = 0; i < listBoxes.length; i++) {
			for (int j = 0; j < listBoxes[i].length; j++) {
				listBoxes[i][j].animate();
			}
		}
	}
	
	@Override
	public void selectTab(int index) {
		super.selectTab(index);
		
		if (tabBar != null) {
			if (getSelectedIndex() == 0) {
				tabBar.select(lastSelected);
				onSelectionChanged();
			}

			if (getSelectedIndex() == 1) {
				activeList = friends;
			}

			if (getSelectedIndex() == 2) {
				activeList = enemies;
				return;
			}
			
            if (getSelectedIndex() == getMaxIndex()) {
            	modeSelector.setSelectedIndex((byte) 3);
            	onChoiceChanged();
            }
		}
	}
	
	@Override
	public void paint(Graphics g) {
		int x = g.translateX;
		int y = g.translateY;

		if (showList) {
			super.paint(g);
		} else {
			paintFrame(g, cx, cy, width, height, "", (byte) 2, hasFooter);
			setOrigin(g, cx, cy);
			mFont.drawString(mFont.fontSmall, g, Caption.partyInviteLabel, width / 2, 15, 2, -2560, 0);
			setOrigin(g, x, y);
		}

		if (getSelectedIndex() == 0) {
			tabBar.paint(g);
			setOrigin(g, cx + 4, cy + getTitleHeight() + 22);
			paintFrame(g, -1, 0, width - 7, getContentHeight() - 48, 4, 55, 56);
			// Only the list selected by tabBar.data.selectedIndex is drawn. Sub-tab 0 is drawn
			// inline, and sub-tabs 1 and 2 use helpers.
			paintSkin(g, listBoxes[getSelectedIndex()][tabBar.data.selectedIndex]);
			
			switch (tabBar.data.selectedIndex) {
				case 0:
					for (int i = 0; i < listBoxes[getSelectedIndex()][tabBar.data.selectedIndex].itemCount; i++) {
						if (listBoxes[getSelectedIndex()][tabBar.data.selectedIndex].isIndexVisible(i)) {
							try {
								if (i == listBoxes[getSelectedIndex()][tabBar.data.selectedIndex].hitIndex) {
									g.setColor(-3640790);
									g.fillRect(1, listBoxes[getSelectedIndex()][tabBar.data.selectedIndex].itemSize * i + 1, listBoxes[getSelectedIndex()][tabBar.data.selectedIndex].width - 2, listBoxes[getSelectedIndex()][tabBar.data.selectedIndex].itemSize - 3);
								}

								PriviRio_PartyMember playerInfo = (PriviRio_PartyMember) GameSrc.gI().party.members.elementAt(i);
								paintBox(g, 0, i * listBoxes[getSelectedIndex()][tabBar.data.selectedIndex].itemSize, listBoxes[getSelectedIndex()][tabBar.data.selectedIndex].width, listBoxes[getSelectedIndex()][tabBar.data.selectedIndex].itemSize - 2, -13, 84, 5, 1, 1);
								Binary2.drawBox(g, playerInfo.iconId(), 0, 6, 3 + i * listBoxes[getSelectedIndex()][tabBar.data.selectedIndex].itemSize, 40);

								int infoColor = i == listBoxes[getSelectedIndex()][tabBar.data.selectedIndex].hitIndex ? -2560 : -1;
								int infoX = 25;
								int infoY = 9 + i * listBoxes[getSelectedIndex()][tabBar.data.selectedIndex].itemSize;
								
								// The pending row is drawn one pixel right and one pixel down,
								// except the player's own row.
								if (i == listBoxes[getSelectedIndex()][tabBar.data.selectedIndex].pendingIndex && !playerInfo.name.equals(Char.gI().name)) {
									infoX = 26;
									++infoY;
								}

								mFont.drawString(mFont.fontTiny, g, Caption.partyTexts[3] + " " + playerInfo.name + ", " + Caption.partyTexts[5] + " " + playerInfo.level + ", " + Caption.partyTexts[4] + " " + DataCenter.gI().DataNameChar[playerInfo.idClass].name, infoX, infoY, 0, infoColor, 0);
								
								// Row 0 of party.members gets the leader tag at the right edge.
								if (i == 0) {
									mFont.drawString(mFont.fontTiny, g, "(" + Caption.leaderLabel + ")", width - 26, 10 + i * listBoxes[getSelectedIndex()][tabBar.data.selectedIndex].itemSize, 1, -7812062, 0);
								}
							} catch (Exception e) {
								// a row that cannot be drawn is skipped
							}
						}
					}

					break;
				case 1:
					drawSlotRows(g);
					break;
				case 2:
					drawCharRows(g);
			}

			paintTranslated(g);
			setOrigin(g, cx + 4, cy + getTitleHeight());
			
			if (tabBar.data.selectedIndex == 2) {
				// The count includes the local player, because rebuildCharRows always adds
				// Char.gI() first.
				mFont.drawString(mFont.fontTiny, g, Caption.nearbyCountLabel + charList.size(), 10, getContentHeight() - 10, 0, -1, 0);
			}
		} else if (getSelectedIndex() <= 2) {
			setOrigin(g, cx + 4, cy + getTitleHeight());
			paintFrame(g, -1, 0, width - 7, getContentHeight() - 26, 4, 55, 56);
			paintSkin(g, listBoxes[getSelectedIndex()][0]);
			
			for (int i = 0; i < listBoxes[getSelectedIndex()][0].itemCount; i++) {
				if (listBoxes[getSelectedIndex()][0].isIndexVisible(i)) {
					if (i == listBoxes[getSelectedIndex()][0].hitIndex) {
						g.setColor(13136426);
						g.fillRect(0, listBoxes[getSelectedIndex()][0].itemSize * i, listBoxes[getSelectedIndex()][0].width, listBoxes[getSelectedIndex()][0].itemSize - 1);
						g.fillRect(0, listBoxes[getSelectedIndex()][0].itemSize * i, listBoxes[getSelectedIndex()][0].width, listBoxes[getSelectedIndex()][0].itemSize - 1);
					}
					
					Friend friend;
					XYEntity itemWidget;
					Enemy enemy;
					int translateX;
					int translateY;
					
					switch (getSelectedIndex()) {
						case 1:
							// Friend icons: 302 when online, 304 when status is 1, otherwise 303.
							// Status 2 also appends pendingSuffix to the name.
							friend = (Friend) activeList.elementAt(i);
							
							try {
								if (friend.online) {
									PriviRio_Images.drawImage(g, 302, 0, 22, 6 + i * listBoxes[getSelectedIndex()][0].itemSize, 20);
								} else if (friend.status == 1) {
									PriviRio_Images.drawImage(g, 304, 0, 22, 6 + i * listBoxes[getSelectedIndex()][0].itemSize, 20);
								} else {
									PriviRio_Images.drawImage(g, 303, 0, 22, 6 + i * listBoxes[getSelectedIndex()][0].itemSize, 20);
								}

								String suffix = friend.status == 2 ? Caption.pendingSuffix : "";
								
								if (i == listBoxes[getSelectedIndex()][0].pendingIndex) {
									mFont.drawString(mFont.fontTiny, g, friend.name + suffix, 35, 10 + i * listBoxes[getSelectedIndex()][0].itemSize, 0, -3089954, -16777216);
								} else {
									mFont.drawString(mFont.fontTiny, g, friend.name + suffix, 34, 11 + i * listBoxes[getSelectedIndex()][0].itemSize, 0, -3089954, -16777216);
								}

								translateX = g.translateX;
								translateY = g.translateY;
								itemWidget = itemWidgets[0][i];
								// Each checkbox is painted with the origin moved to its own
								// offset, then the saved origin is restored for the next row.
								setOrigin(g, itemWidget.cx + translateX, itemWidget.cy + translateY);
								itemWidgets[0][i].paint(g);
								setOrigin(g, translateX, translateY);
							} catch (Exception e) {
								Utlis.println(e);
							}
							break;
						case 2:
							enemy = (Enemy) activeList.elementAt(i);
							
							// Enemy icons use only 302 for online and 304 otherwise.
							if (enemy.online) {
								PriviRio_Images.drawImage(g, 302, 0, 22, 6 + i * listBoxes[getSelectedIndex()][0].itemSize, 20);
							} else {
								PriviRio_Images.drawImage(g, 304, 0, 22, 6 + i * listBoxes[getSelectedIndex()][0].itemSize, 20);
							}

							if (i == listBoxes[getSelectedIndex()][0].pendingIndex) {
								mFont.drawString(mFont.fontTiny, g, enemy.name, 35, 10 + i * listBoxes[getSelectedIndex()][0].itemSize, 0, -1, -16777216);
							} else {
								mFont.drawString(mFont.fontTiny, g, enemy.name, 34, 11 + i * listBoxes[getSelectedIndex()][0].itemSize, 0, -1, -16777216);
							}

							translateX = g.translateX;
							translateY = g.translateY;
							itemWidget = itemWidgets[1][i];
							setOrigin(g, itemWidget.cx + translateX, itemWidget.cy + translateY);
							itemWidgets[1][i].paint(g);
							setOrigin(g, translateX, translateY);
					}
				}
			}
			
			paintTranslated(g);
			setOrigin(g, cx + 4, cy + getTitleHeight());
			
			switch (getSelectedIndex()) {
				case 1:
					mFont.drawString(mFont.fontTiny, g, Caption.listCountLabel + activeList.size(), 112, getContentHeight() - 13, 0, -1, 0);
					// Footer shows the size of activeList, so on page 1 it counts the filtered
					// friends.
					listBoxes[getSelectedIndex()][0].paintWithOffset(g, -17, -40);
					break;
				case 2:
					mFont.drawString(mFont.fontTiny, g, Caption.listCountLabel + activeList.size(), 112, getContentHeight() - 13, 0, -1, 0);
					listBoxes[getSelectedIndex()][0].paintWithOffset(g, -17, -40);
			}
		}

		return;
	}
	
	/**
	 * Draws one row per listing from its first member. The right edge shows either the full label
	 * or "(" + memberCount + memberCountSuffix, and a locked listing gets image 44 just left of
	 * that label. An exception skips only its own row.
	 */
	private void drawSlotRows(Graphics g) {
		for (int i = 0; i < listBoxes[getSelectedIndex()][tabBar.data.selectedIndex].itemCount; i++) {
			if (listBoxes[getSelectedIndex()][tabBar.data.selectedIndex].isIndexVisible(i)) {
				try {
					if (i == listBoxes[getSelectedIndex()][tabBar.data.selectedIndex].hitIndex) {
						g.setColor(-3640790);
						g.fillRect(1, listBoxes[getSelectedIndex()][tabBar.data.selectedIndex].itemSize * i + 1, listBoxes[getSelectedIndex()][tabBar.data.selectedIndex].width - 2, listBoxes[getSelectedIndex()][tabBar.data.selectedIndex].itemSize - 3);
					}

					PriviRio_Party playerSlot = (PriviRio_Party) playerSlots.elementAt(i);
					PriviRio_PartyMember playerInfo = (PriviRio_PartyMember) playerSlot.members.firstElement();
					paintBox(g, 0, i * listBoxes[getSelectedIndex()][tabBar.data.selectedIndex].itemSize, listBoxes[getSelectedIndex()][tabBar.data.selectedIndex].width, listBoxes[getSelectedIndex()][tabBar.data.selectedIndex].itemSize - 2, -13, 84, 5, 1, 1);
					Binary2.drawBox(g, playerInfo.iconId(), 0, 6, 3 + i * listBoxes[getSelectedIndex()][tabBar.data.selectedIndex].itemSize, 40);
					
					int infoColor = i == listBoxes[getSelectedIndex()][tabBar.data.selectedIndex].hitIndex ? -2560 : -1;
					int infoX = 25;
					int infoY = 9 + i * listBoxes[getSelectedIndex()][tabBar.data.selectedIndex].itemSize;
					
					if (i == listBoxes[getSelectedIndex()][tabBar.data.selectedIndex].pendingIndex && !playerInfo.name.equals(Char.gI().name)) {
						infoX = 26;
						++infoY;
					}

					mFont.drawString(mFont.fontTiny, g, Caption.partyTexts[3] + " " + playerInfo.name + ", " + Caption.partyTexts[5] + " " + playerInfo.level + ", " + Caption.partyTexts[4] + " " + DataCenter.gI().DataNameChar[playerInfo.idClass].name, infoX, infoY, 0, infoColor, 0);
					
					if (playerSlot.isFull()) {
						mFont.drawString(mFont.fontTiny, g, Caption.partyFullLabel, width - 26, 10 + i * listBoxes[getSelectedIndex()][tabBar.data.selectedIndex].itemSize, 1, -65536, 0);
						// infoX is reused as the left edge of the right-aligned label. With width
						// 300 the label ends at 274, and a 40-pixel label puts infoX at 234 and
						// the lock icon at 216.
						infoX = width - 26 - mFont.getTextWidth(mFont.fontTiny, Caption.partyFullLabel);
					} else {
						mFont.drawString(mFont.fontTiny, g, "(" + playerSlot.memberCount + Caption.memberCountSuffix, width - 26, 10 + i * listBoxes[getSelectedIndex()][tabBar.data.selectedIndex].itemSize, 1, -1, 0);
						infoX = width - 26 - mFont.getTextWidth(mFont.fontTiny, "(" + playerSlot.memberCount + Caption.memberCountSuffix);
					}

					if (playerSlot.locked) {
						PriviRio_Images.drawImage(g, 44, 0, infoX - 18, infoY - 4, 0);
					}
				} catch (Exception e) {
					// a row that cannot be drawn is skipped
				}
			}
		}
	}
	
	/**
	 * One try surrounds the whole loop, so the first exception stops the remaining rows from being
	 * drawn in that frame.
	 */
	private void drawCharRows(Graphics g) {
		try {
			for (int i = 0; i < listBoxes[getSelectedIndex()][tabBar.data.selectedIndex].itemCount; i++) {
				if (listBoxes[getSelectedIndex()][tabBar.data.selectedIndex].isIndexVisible(i)) {
					if (i == listBoxes[getSelectedIndex()][tabBar.data.selectedIndex].hitIndex) {
						g.setColor(-3640790);
						g.fillRect(1, listBoxes[getSelectedIndex()][tabBar.data.selectedIndex].itemSize * i + 1, listBoxes[getSelectedIndex()][tabBar.data.selectedIndex].width - 2, listBoxes[getSelectedIndex()][tabBar.data.selectedIndex].itemSize - 3);
					}

					Char chars = (Char) charList.get(i);
					paintBox(g, 0, i * listBoxes[getSelectedIndex()][tabBar.data.selectedIndex].itemSize, listBoxes[getSelectedIndex()][tabBar.data.selectedIndex].width, listBoxes[getSelectedIndex()][tabBar.data.selectedIndex].itemSize - 2, -13, 84, 5, 1, 1);
					// The nearby character's icon comes from DataCenter's DataIconChar entry for
					// its idChar.
					Binary2.drawBox(g, DataCenter.gI().DataIconChar[chars.idChar].idIcon, 0, 6, 3 + i * listBoxes[getSelectedIndex()][tabBar.data.selectedIndex].itemSize, 40);
					
					int infoColor = i == listBoxes[getSelectedIndex()][tabBar.data.selectedIndex].hitIndex ? -2560 : -1;
					int infoX = 25;
					int infoY = 9 + i * listBoxes[getSelectedIndex()][tabBar.data.selectedIndex].itemSize;
					
					if (i == listBoxes[getSelectedIndex()][tabBar.data.selectedIndex].pendingIndex && !chars.name.equals(Char.gI().name)) {
						infoX = 26;
						++infoY;
					}

					mFont.drawString(mFont.fontTiny, g, Caption.partyTexts[3] + " " + chars.name + ", " + Caption.partyTexts[5] + " " + chars.cLevel + ", " + Caption.partyTexts[4] + " " + DataCenter.gI().DataNameChar[chars.idClass].name, infoX, infoY, 0, infoColor, 0);
				}
			}

			return;
		} catch (Exception e) {
			return;
		}
	}
	
	/**
	 * Walks the checkboxes of the current page (page 1 or 2) and calls updateSendMode for each
	 * ticked row. If no row is ticked, it shows noneSelectedMessage instead.
	 */
	private void clearSelectedEnemies() {
		int selected = 0;

		for (int i = 0; i < itemWidgets[getSelectedIndex() - 1].length; i++) {
			if (itemWidgets[getSelectedIndex() - 1][i].checked) {
				updateSendMode(i);
				++selected;
			}
		}
		
		if (selected == 0) {
			DataCenter.gI().currentScreen.showMessage(Caption.noneSelectedMessage, -65536);
		}

		return;
	}
	
	/**
	 * Calls updateSendMode for every friend entry with status 2 and shows how many were processed.
	 * Only page 1 carries this button, where activeList is friends, so row i in friends matches
	 * the index nameAt reads.
	 */
	private void clearBlockedFriends() {
		int unblocked = 0;
		
		for (int i = 0; i < friends.size(); i++) {
			Friend friend = (Friend) friends.get(i);
			
			if (friend.status == 2) {
				updateSendMode(i);
				++unblocked;
			}
		}

		DataCenter.gI().currentScreen.showMessage(Utlis.replaceAll(Caption.processedCountMessage, String.valueOf(unblocked)), -1);
	}
	
	/**
	 * Page 1: a status-2 entry gets accept and decline, and lower statuses get remove. Page 2
	 * always gets remove. Both pages add party invite or add-member, details, chat, notify and
	 * add-friend. Any other page gives an empty list and no popup.
	 */
	private void openRowMenu(int index, int x, int y) {
		Vector options = new Vector();
		
		if (getSelectedIndex() == 1) {
			Friend friend = (Friend) friends.elementAt(index);
			
			if (friend.status == 2) {
				options.addElement(new PriviRio_TextLine(2000, Caption.acceptLabel));
				options.addElement(new PriviRio_TextLine(2001, Caption.declineLabel));
			}
			
			if (friend.status < 2) {
				options.addElement(new PriviRio_TextLine(2001, Caption.removeFriendLabel));
			}
			
			if (GameSrc.gI().party == null || GameSrc.gI().party.isEmpty()) {
				options.addElement(new PriviRio_TextLine(2005, Caption.friendPartyInviteLabel));
			} else if (GameSrc.gI().party.isLeader() && !GameSrc.gI().party.hasMember(friend.name)) {
				options.addElement(new PriviRio_TextLine(2005, Caption.addMemberLabel));
			}
			
			options.addElement(new PriviRio_TextLine(2002, Caption.detailLabel));
			options.addElement(new PriviRio_TextLine(2003, Caption.chatLabel));
			options.addElement(new PriviRio_TextLine(2004, Caption.sendNotifyLabel));
			options.addElement(new PriviRio_TextLine(2008, Caption.addFriendLabel));
		} else if (getSelectedIndex() == 2) {
			Enemy enemy = (Enemy) activeList.elementAt(index);
			options.addElement(new PriviRio_TextLine(2001, Caption.removeEnemyLabel));
			
			if (GameSrc.gI().party == null || GameSrc.gI().party.isEmpty()) {
				options.addElement(new PriviRio_TextLine(2005, Caption.partyInviteLabel));
			} else if (GameSrc.gI().party.isLeader() && !GameSrc.gI().party.hasMember(enemy.name)) {
				options.addElement(new PriviRio_TextLine(2005, Caption.addMemberLabel));
			}
			
			options.addElement(new PriviRio_TextLine(2002, Caption.detailLabel));
			options.addElement(new PriviRio_TextLine(2003, Caption.chatLabel));
			options.addElement(new PriviRio_TextLine(2004, Caption.sendNotifyLabel));
			options.addElement(new PriviRio_TextLine(2008, Caption.addFriendLabel));
		}
		
		if (options.size() > 0) {
			String[] labels = new String[options.size()];
			short[] actions = new short[options.size()];
			
			for (int i = 0; i < options.size(); i++) {
				PriviRio_TextLine choice = (PriviRio_TextLine) options.elementAt(i);
				labels[i] = choice.text;
				actions[i] = (short) choice.type;
			}
			
			addComponent(popup = DropdownMenu.createMenu(this, x + 25, y, new PriviRio_ComboData(index, actions, labels)));
		}

		return;
	}
	
	/**
	 * On page 0 only the nearby menu sends 2006, so the row indexes charList. Other pages find the
	 * name through nameAt.
	 */
	private void blockName(PriviRio_ComboData menuData) {
		try {
			if (getSelectedIndex() != 0) {
				GameSrc.gI().blockPlayer(nameAt(menuData.typeId));
				return;
			}
			
			Char character = (Char) charList.elementAt(menuData.typeId);
			GameSrc.gI().blockPlayer(character.name);
			return;
		} catch (Exception e) {
			Utlis.println(e);
			return;
		}
	}
	
	/**
	 * Handles action 2005, which the menus label as party invite or add member, and calls
	 * GameSrc.inviteToParty for the row's name.
	 */
	private void unblockName(PriviRio_ComboData menuData) {
		try {
			if (getSelectedIndex() != 0) {
				GameSrc.gI().inviteToParty(nameAt(menuData.typeId));
				return;
			}
			
			Char character = (Char) charList.elementAt(menuData.typeId);
			GameSrc.gI().inviteToParty(character.name);
			return;
		} catch (Exception e) {
			Utlis.println(e);
			return;
		}
	}
	
	/**
	 * Same row lookup as blockName, but calls the static GameSrc.inviteToParty.
	 */
	private void inviteName(PriviRio_ComboData menuData) {
		if (getSelectedIndex() == 0) {
			Char character = (Char) charList.elementAt(menuData.typeId);
			GameSrc.inviteToParty(character.name);
			return;
		} else {
			GameSrc.inviteToParty(nameAt(menuData.typeId));
			return;
		}
	}
	
	private void addFriendName(PriviRio_ComboData menuData) {
		// The party and slot rows (2009) index the party's members, the nearby rows charList.
		if (getSelectedIndex() == 0 && tabBar.data.selectedIndex != 2) {
			GameSrc.gI().addFriend(memberAt(menuData.typeId).name);
		} else if (getSelectedIndex() == 0) {
			Char chars = (Char) charList.elementAt(menuData.typeId);
			GameSrc.gI().addFriend(chars.name);
		} else {
			GameSrc.gI().addFriend(nameAt(menuData.typeId));
		}
		
		return;
	}
	
	/**
	 * Page 0 reaches this through code 54, so the row is a party or listing member found through
	 * memberAt.
	 */
	private void notifyName(PriviRio_ComboData menuData) {
		try {
			if (getSelectedIndex() != 0) {
				GameSrc.gI().notifyPlayer(nameAt(menuData.typeId));
				return;
			}
			
			PriviRio_PartyMember member = memberAt(menuData.typeId);
			GameSrc.gI().notifyPlayer(member.name);
			return;
		} catch (Exception e) {
			Utlis.println(e);
			return;
		}
	}
	
	/**
	 * Turns the list view on and clears the choices before opening the chat, then switches to the
	 * last page. If an exception occurs first, the page is not switched.
	 */
	private void chatWith(PriviRio_ComboData menuData) {
		try {
			showList = true;
			resetChoices();
			
			if (getSelectedIndex() == 0) {
				PriviRio_PartyMember playerInfo = memberAt(menuData.typeId);
				GameSrc.gI().openPrivateChat(playerInfo.name, this);
			} else {
				GameSrc.gI().openPrivateChat(nameAt(menuData.typeId), this);
			}
			
			selectTab(getMaxIndex());
		} catch (Exception e) {
			Utlis.println(e);
		}

		return;
	}
	
	private void viewInfo(PriviRio_ComboData menuData) {
		try {
			if (getSelectedIndex() != 0) {
				GameSrc.viewPlayerInfo(nameAt(menuData.typeId));
				return;
			}
			
			PriviRio_PartyMember member = memberAt(menuData.typeId);
			GameSrc.viewPlayerInfo(member.name);
			return;
		} catch (Exception e) {
			Utlis.println(e);
			return;
		}
	}
	
	/**
	 * Only pages 1 and 2 have names here, read from activeList. Any other page, a bad index or an
	 * exception returns an empty string, which callers pass on.
	 */
	private String nameAt(int index) {
		try {
			if (getSelectedIndex() == 1) {
				return ((Friend) activeList.elementAt(index)).name;
			}
			
			if (getSelectedIndex() == 2) {
				return ((Enemy) activeList.elementAt(index)).name;
			}
		} catch (Exception e) {
			Utlis.println(e);
		}
		
		return "";
	}
	
	/**
	 * Showing tab-bar index 1 sends request 45 each time, so the listings reload whenever that
	 * sub-tab is opened.
	 */
	private void onSelectionChanged() {
		if (tabBar != null) {
			if (tabBar.data.selectedIndex == 1) {
				requestRefresh();
			}
		}
		
		return;
	}
	
	
	/**
	 * A negative index gives null, which callers dereference inside their try blocks. On sub-tab 1
	 * the row is the listing's first member; on any other sub-tab it indexes the current party,
	 * which must exist.
	 */
	private PriviRio_PartyMember memberAt(int index) {
		return index >= 0 ? (tabBar.data.selectedIndex == 1 ? (PriviRio_PartyMember) ((PriviRio_Party) playerSlots.elementAt(index)).members.firstElement() : (PriviRio_PartyMember) GameSrc.gI().party.members.elementAt(index)) : null;
	}
	
	private String[] captionIds = Caption.socialTabNames;
	/**
	 * Shared across panel instances so that a new panel opens on the page-0 sub-tab last picked by
	 * touch.
	 */
	private static int lastSelected;
	/**
	 * When false, paint draws only a bare frame and getTouchAreas drops the first superclass area.
	 * The chat paths set it back to true.
	 */
	private boolean showList = true;
	public Vector friends = new Vector();
	public Vector enemies = new Vector();
	/**
	 * Holds PriviRio_Party listings. This class only reads and sizes it.
	 */
	public Vector playerSlots = new Vector();
	public Vector charList = new Vector();
	private PriviRio_TabBar tabBar;
	public PriviRio_Button btnInvite;
	public PriviRio_Button btnChat;
	public PriviRio_CheckBox btnSecondary;
	public PriviRio_CheckBox btnTertiary;
	/**
	 * Indexed [page][sub-list]: three lists on page 0 and one each on pages 1 and 2.
	 */
	private PriviRio_ScrollView[][] listBoxes;
	/**
	 * Indexed [page - 1][row] for pages 1 and 2, and rebuilt with its list so it always matches
	 * the vector's size.
	 */
	private PriviRio_CheckBox[][] itemWidgets;
	private PriviRio_ScrollView[][] itemRows;
	private int rowCount;
	/**
	 * Points at friends on page 1 and at enemies on page 2. It is set by selectTab and read by
	 * nameAt, paint and openRowMenu.
	 */
	private Vector activeList;
	/**
	 * Set by button 103 and cleared by the next refreshAll.
	 */
	private boolean messagePending;
	private PriviRio_CheckBox friendToggle;
	private PriviRio_CheckBox enemyToggle;
}
