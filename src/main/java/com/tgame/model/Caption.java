/*
 * Holds every piece of interface text as a public static field, grouped by the screen or feature
 * that uses it, and assigns them all in one pass of loadVN. Until that pass runs, every field is
 * null. Several array fields are not built on their own but assigned from other arrays, so those
 * names share one array object. Texts that begin or end with a space, or end without punctuation,
 * are fragments that callers join with a value or with another fragment.
 */
package com.tgame.model;

/**
 * The client's UI strings, in Vietnamese. loadVN() fills them; the starts call it before the game
 * runs. A "#" in a text marks the place where Utlis.replaceAll puts the value that the caller
 * gives. Arrays keep the order that their callers index.
 */
public class Caption {
    /**
     * Private, unlike every other text, so it is read only through title(). loadVN assigns it in
     * the settings block, and it is the single field there without a public counterpart.
     */
    private static String title;

    // Common buttons and messages
    public static String accept, acceptLabel, acceptText, cancel, cancelLabel, cancelText, close,
            closeLabel, confirm, confirmButton, confirmLabel, confirmText, buttonBack,
            buttonConfirm, buttonExpand, buttonSelect, okLabel, okText, yesText, noText, sendLabel,
            submitLabel, selectLabel, selectAll, removeLabel, delete, reply, receive, claim,
            claimed, goLabel, addButton, actionLabel, noticeTitle, popupTitle, listPopupTitle,
            busyMessage, invalidAmount, invalidPrice, invalidKey, sendFailed, sessionNoticeText,
            updatingMessage, loadingPrefix, expired, expiresAt, fromLabel, toLabel, minuteUnit,
            hintText, inputHint, inputPrompt, textInputTitle, textInputLabel, textSubmitTitle,
            textSubmitLabel;
    /**
     * Four units, ordered from smallest to largest: minute, hour, day, month. An index into this
     * array therefore picks the unit by size.
     */
    public static String[] timeUnits;
    /** The lucky draw's title (valvonix.LuckyHud). */
    public static String luckyTitle;

    // Login, servers and accounts
    public static String loginText, serverLabel, serverLabelAlt, noticeText, noNetworkText,
            reconnectText, versionInfo, versionLabel, serverListTitle, recentServers,
            hiddenServerTag, statusOnline, statusOffline, accountTitle, passwordLabel, codeLabel,
            accountListTitle, accountLabel, characterLabel, levelLabel;
    /**
     * accountLabels has two entries, entryLabels five, menuOptions seventeen and serverTags four.
     * Callers pick entries by position, so inserting or removing one shifts every later index.
     */
    public static String[] accountLabels, entryLabels, menuOptions, serverTags;

    // Character selection
    public static String btnCreate, btnBack, nameHint, exitNotice, backNotice, slotsFull, emptySlot,
            levelPrefix, autoSelectNotice;
    /**
     * classNames and classNamesAlt have nine entries each, and the last four name female forms.
     * classInfo and classInfoAlt have five entries each.
     */
    public static String[] classNames, classNamesAlt, classInfo, classInfoAlt;

    // Main menu, settings and display
    public static String confirmExit, confirmDeleteData, confirmChangeAccount, soundLabel,
            musicLabel, notifyLabel, volumeChoice0, volumeChoice1, volumeChoice2, enableLabel,
            disableLabel, displaySettingsTitle, zoomHint, zoomHintDetail, zoomChangeConfirm,
            zoomLevelOneLabel, zoomLevelTwoLabel, zoomLevelThreeLabel, zoomLevelFourLabel,
            extraToggleLabel, reloadKey, optionPrompt, optionSevenNotice, optionEightNotice,
            extrasTitle, extrasPopupTitle, extrasPopupText, statusTitle, statusPopupTitle,
            statusPopupText, mainTab, hotkeyLabel, menuButtonLabel, extrasListLabel;
    /**
     * Entry counts as loadVN builds them: dialogTitles 4, settingTitles 2, settingsNotes 5,
     * settingsTabNames 2, largeScreenTexts 3, zoomOptionNotes 8, optionLabels 2, menuCaptions 6,
     * subTabNames 6, tabNames 6, statusLabels 2. Any index a caller uses must stay below these
     * counts.
     */
    public static String[] dialogTitles, settingTitles, settingsNotes, settingsTabNames,
            largeScreenTexts, zoomOptionNotes, optionLabels, menuCaptions, subTabNames, tabNames,
            statusLabels;

    // Chat
    public static String chatTitle, chatColorExpired, chatFilterOn, chatFilterOff,
            chatSettingsTitle, chatSettingsSubtitle, defaultsButton;
    /**
     * chatChannelNames has five entries, keyPadNames nine and chatSettingLabels fourteen. The
     * first eight of chatSettingLabels repeat keyPadNames in the same order.
     */
    public static String[] chatChannelNames, keyPadNames, chatSettingLabels;

    // Friends, party and other players
    public static String friendTitle, friendStatusSuffix, onlineOnlyLabel, checkedButtonLabel,
            allButtonLabel, compactLabel, noCheckedMessage, sentCountMessage, listCountLabel,
            charCountLabel, nearbyCountLabel, menuAccept, menuDecline, menuRemoveFriend,
            menuRemoveEnemy, menuFriendTeamInvite, menuTeamInvite, menuTeamAddMember, menuChat,
            menuInfo, menuTrade, menuBlock, menuFight, menuAddFriend, menuViewInfo,
            createPartyLabel, leavePartyLabel, disbandPartyLabel, partyChatLabel, partyLockLabel,
            autoJoinLabel, findPartyLabel, deleteSelectedLabel, processAllLabel,
            playerNotFound, noPartyFoundMessage, noneSelectedMessage, processedCountMessage, partyInviteLabel,
            friendPartyInviteLabel, addMemberLabel, blockLabel, blockMemberLabel, viewInfoLabel,
            detailLabel, chatLabel, sendNotifyLabel, addFriendLabel, kickMemberLabel,
            promoteMemberLabel, joinPartyLabel, declineLabel, removeFriendLabel, removeEnemyLabel,
            leaderLabel, pendingSuffix, partyFullLabel, memberCountSuffix, partyLabel, viewPlayer,
            addFriend, chat, goToZone;
    /**
     * friendTabNames, socialTitle and socialTabNames have three entries each. charInfoLabels and
     * partyTexts have six, and their last three are the same labels for name, element and level.
     */
    public static String[] friendTabNames, socialTitle, socialTabNames, charInfoLabels, partyTexts;

    // Inventory, box and currencies
    public static String inventoryTitle, bagLabel, bagTab, boxTitle, boxCapacity, confirmExpand,
            menuPrefix, slotMenuPrefix, extendBagTitle, currencySuffix, currencyUnit, goldUnit,
            silverUnit, amountUnit, silverLabel, lockedSilverLabel, goldLabel, currentGoldLabel,
            silverOwnedLabel, notEnoughSilver, notEnoughSilverFee, notEnoughLabel;
    /** The item menu's actions in the storage box (PriviRio_ItemUi.createItemMenu). */
    public static String boxPut, boxTake;
    /**
     * currencyNames has five entries. silverNames and primaryCurrencies hold the same two texts in
     * separate arrays, and so do goldNames and secondaryCurrencies.
     */
    public static String[] currencyNames, silverNames, goldNames, primaryCurrencies,
            secondaryCurrencies;

    // Amount, transfer and input dialogs
    public static String amountTitle, amountPrompt, amountLabel, amountInputLabel,
            amountTransferFailed, balanceLabel, feeLabel, costLabel, costPrefix, gainPrefix,
            gainUnit, exchangeHint, multiplierLabel, rateLabel, quantityTitle, quantityHint,
            enterAmountHint, depositPrompt, goldTitle, recipientLabel, transferAmountLabel,
            nameTransferFailed;
    /**
     * Index i shows the multiplier i + 1, so index 0 is "x1" and index 4 is "x5".
     */
    public static String[] multiplierOptions;

    // Equipment and disciple
    public static String equipmentLabel, previewLabel;
    /**
     * Not every array here is built separately. loadVN points bottomSlotNames and bottomEquipSlots
     * at middleSlotNames, rS and extraEquipSlots at lowerSlotNames, leftEquipSlots at
     * leftSlotNames and rightEquipSlots at rightSlotNames. Writing into an element of any one of
     * them changes what its partners show.
     */
    public static String[] leftSlotNames, rightSlotNames, middleSlotNames, lowerSlotNames,
            bottomSlotNames, extraSlotNames, rS, leftEquipSlots, rightEquipSlots, bottomEquipSlots,
            extraEquipSlots, equipSetNames, equipSetTitles, potentialTabNames, attackStatNames,
            defenseStatNames;

    // Upgrading and crafting
    public static String frameTitle, windowTitle, itemLabel, resultLabel, resultSlotLabel,
            materialLabel, charmLabel, slotCaption, progressLabel, requiredPrefix, requiredSuffix,
            materialSuffix, noItemMessage, noItemSelected, chooseItemFirst, selectItemFirst,
            missingMaterials, notEnoughStones, upgrade, upgradeButton, upgradeTitle, upgradeHeader,
            autoAddStonesText, silverNeededPrefix, silverNeededSuffix, cannotUpgradeText,
            resultState1Line1, resultState1Line2, resultLine1, resultState2Line2, resultState3Line2,
            charmSlotHint, noItemToUpgrade, rateOverLimitConfirm, useSilverConfirm, rateFormat,
            phaseNote, titleType60, titleType61, titleType62, titleType63, titleType68, titleType69,
            titleType70, titleType71, titleType78, panelTitle, slotPanelTitle, slotPanelButton,
            slotPanelInfo, slotPanelFee, slotPanelNote, itemSubmitTitle, itemSubmitHintLine1,
            itemSubmitHintLine2, itemSubmitHintLine3, itemSubmitHintLine4, dissolveTitle,
            dissolveSelectHint, dissolveConfirm, gemTitle, gemCountPrefix, gemCountSuffix,
            gemSelectHint, gemConfirm, allOption, gemInlayTitle, gemInlayHint, bonusSlotsFormat,
            slotCountFormat, inlay, maxLevelSuffix, excessWarning, highLevelWarning,
            cannotUpgradeWarning, bonusMaxed, levelTooLow, buyBonusConfirm, buySlot, autoFill,
            mergeHint, mergingText, mergeRateFormat, mergeNoteTop, mergeNoteBottom, noMergeItem,
            mergeConfirm, mergeButton, mergeStoneTitle, mergeButtonText, autoFillButtonText,
            maxLevelReached, nextLevelLabel, costLabelUnlocked, costLabelLocked, noResultItem,
            mixedLockConfirm, unlockedOption, lockedOption, refineTitle, refineReady, refineHint,
            refineConfirm, refineButton, refineCostLabel, refineTabTitle, amountFormat,
            amountSuffix, moneyFormat, obtainedPrefix, optionUpgradeTitle, optionUpgradeTab,
            optionUpgradeGuide, optionUpgradeLineTop, optionUpgradeLineMiddle,
            optionUpgradeLineBottom, optionUpgradeConfirm, takeResultNotice, reuseResultButton,
            transferTitle, transferLabel, transferHeader, transferHintLine1, transferHintLine2,
            transferDoneLine1, transferDoneLine2, sourceSlotHint, targetSlotHint, materialSlotHint,
            transferAlreadyDone, transferItemsMissing, transferTypeMismatch,
            transferLevelNeedTooHigh, transferNeedsTopMaterial, transferNeedsMaterial,
            transferConfirm;
    /**
     * Counts: upgradeMenu 3, stoneLevelNames 10, phaseOptions 5, dissolveNotes 2, screenTitles 9,
     * featureTitles 8, gridLabels 4, mergeTabNames 1, stoneLevelOptions 10, slotNames 1,
     * optionListPlaceholder 1. screenTitles and featureTitles do not share one order, so an index
     * cannot be carried from one to the other.
     */
    public static String[] upgradeMenu, stoneLevelNames, phaseOptions, dissolveNotes, screenTitles,
            featureTitles, gridLabels, mergeTabNames, stoneLevelOptions, slotNames,
            optionListPlaceholder;

    // Shops, market and buying
    public static String shopTitle, vipLevel, noItems, minPriceLabel, maxPriceLabel, price,
            priceLabel, quantityLabel, totalLabel, ownedLabel, specialTitle, elementTitle,
            extraElementTitle, rankRequired, marketTitle, marketItemHeader, myItemHeader,
            remainingTimeHeader, actionHeader, timeLeftLabel, categoryLabel, sortLabel, sortChoice0,
            sortChoice1, sortChoice2, sortChoice3, sortChoice4, sortChoice5, sellButton,
            sellItemLabel, sellPriceLabel, sellNote1, sellNote2, confirmCancelListing,
            confirmBuyPrefix, confirmBuyPriceText, confirmBuySuffix, entryListTitle, columnName,
            columnValue, columnCount, columnOwner, columnAction, columnRank, columnNote, optionView,
            optionAddFriend, optionMessage, itemCaption;
    /**
     * Shop tab arrays have five entries each. Per-gender option pairs have two entries, with male
     * at index 0 and female at 1. actionMenuOptions has fourteen entries, shopMenuOptions eleven
     * and playerMenuOptions seven.
     */
    public static String[] shopTabs, saleLabels, tradeTabs, pageTabs, altPageTabs, modeTabs,
            rankTwoOptions, rankOneOptions, rankThreeOptions, generalOptions, specialOptions,
            elementOptions, extraElementOptions, rankFiveOptions, marketTabNames, expiredLines,
            durationOptions, actionMenuOptions, shopMenuOptions, playerMenuOptions;

    // Mail
    public static String mailTitle, mailListTab, mailNameLabel, mailNameHint, defaultMailName,
            mailContentLabel, mailContentHint, mailNoteLabel, mailNoteText, attachmentLabel,
            attachHint, notEnoughMoneyMessage, emptyNameMessage, emptyContentMessage,
            mailSenderLabel, mailTitleLabel, mailAttachmentLabel, mailHasRewardMessage,
            mailDeleteConfirm, noMailToProcess, confirmMailRequest, selectedHasReward,
            selectedMailsLabel, readMailsLabel, writeMailLabel, mailOptionLabel, mailOptionConfirm,
            mailExpiresIn, mailHasReward, mailCountPrefix, mailCountSuffix;

    // Activities, events and rewards
    public static String rewardLabel, eventClosedNotice, alreadyInMapNotice, battleClosedNotice,
            alreadyInBattleMapNotice, needClassNotice, specialEventNotice, noClassNotice,
            moveConfirmFormat, firstTabTitle, secondTabTitle, thirdTabTitle, fourthTabTitle,
            fifthTabTitle, bonusUntilLabel, elapsedTimeLabel, dayCountLabel, dayCountNote,
            characterValueLabel, offerAmountLabelA, offerAmountLabelB, offerAmountLabelC,
            offerAmountLabelD, offerAmountLabelE, eventValueTemplate, eventTime, eventDescriptionB1,
            eventDescriptionB2, eventDescriptionC1, eventDescriptionC2, claimHint, detailsLink,
            detailsText, totalValueLabel, totalValueNote, pointsTemplate, availableSpinsLabel,
            nextTierPrefix, nextTierSuffix, spinRulesText, bonusDescriptionA, bonusNote,
            secondCardLine1, secondCardLine2, secondCardLine3, secondCardLine4, secondCardLine5,
            secondCardActive, bonusCountLabel, unlimitedBonusTime, firstCardLine1, firstCardLine2,
            firstCardLine3, firstCardLine4, firstCardLine5, firstCardExpiresAt, dailyCountLabel,
            unlimitedTime, youReceived, countNotice, spinText, spinAgainText, spinDoneText,
            classLabel, itemCountLabel, btnSend, btnReset;
    /**
     * eventNames has nine entries, dayNames seven (starting with Monday), and mapChoices five. The
     * five sub-title arrays have 5, 5, 4, 3 and 3 entries, and spinWheelTexts has 2.
     */
    public static String[] eventNames, dayNames, mapChoices, firstTabSubTitles, secondTabSubTitles,
            thirdTabSubTitles, fourthTabSubTitles, fifthTabSubTitles, spinWheelTexts;
    /**
     * Two rows of three: row 0 holds the headings and row 1 the text under each. battleGuide[0][i]
     * is the heading for battleGuide[1][i].
     */
    public static String[][] battleGuide;

    // Rankings and player lists
    public static String rankingTitle, rankColumn, nameColumn, valueColumn, classColumn, clanColumn,
            clanNameColumn, levelColumn, memberColumn, leaderColumn, viewInfoMenu, addFriendMenu,
            chatMenu, topListTitle, playerListTitle, amountColumn, infoColumn, kindSixLabel,
            kindSevenLabel, viewOption, deleteOption, openOption, rankTitle, rankHeaderNo,
            rankHeaderName, rankHeaderValue, rankHeaderAmount, rankAmountUnit, rankInfoButton,
            rankRewardButton, rankRequestButton, rankInfoText, rankRewardText, matchListTitle, nameHeader, pointsHeader,
            matchMenuOption, headerIndex, headerPlayer, firstWins, secondWins, timeLeftPrefix,
            timeLeftSeparator;
    /**
     * rankingTabs, eventRankingTabs and rankingFilters have six entries each, topListTabs four,
     * and listTabs, listFilter and listHeaders three each.
     */
    public static String[] rankingTabs, eventRankingTabs, rankingFilters, topListTabs, listTabs,
            listFilter, listHeaders;

    // Protection code
    public static String protectionTimeLabel, protectionInfo, protectionRules, protectionNote,
            protectionCodeLabel, setProtectionLabel, removeProtectionLabel, unlockLabel,
            unlockedLabel, resetProtectionLabel, rememberCodeLabel, setProtectionConfirm,
            removeProtectionConfirm, resetProtectionConfirm;

    // Exit menu and story dialogs
    public static String exitTitle, exitConfirm, returnPrefix, returnSuffix, returnDefault,
            exitHint, leftButtonText, midButtonText, rightButtonText;
    /**
     * Four choices offered when the character is badly wounded: wait, return to the village,
     * leave, or revive at once.
     */
    public static String[] exitOptions;

    // Item information
    public static String infoText220, infoNote220, infoText289, infoText290, infoText291,
            infoText292, infoText293, infoText294, infoText295, infoText296, infoText297,
            infoText298, infoText299, infoText300, infoNoteFirst, infoNoteSecond, infoNoteThird,
            titlePrefix;

    // Monsters, elements and stats
    public static String elementLabel;
    /**
     * elementNames and tierNames hold the same five texts in separate arrays. statNames has
     * sixteen entries, and extraStatNames has twelve, with its last two ending in a space so an
     * element name can follow.
     */
    public static String[] elementNames, tierNames, statNames, extraStatNames;

    // Screen messages and floating texts
    public static String countPrefix, quantityPrefix, missText, immuneText, pointPrefix, hpPrefix,
            expPrefix, expBonusPrefix, coinPrefix, coinBonusPrefix, mapTimeLeftText, timeLeftText,
            elapsedTimeText, scoreText, countText, eventTimeText;

    /** The game's name, shown in the main menu before login. */
    public static String title() {
        // Returns null until loadVN has run at least once.
        return title;
    }

    /**
     * Each call assigns every field again and builds new arrays. Code that kept a reference to an
     * array from an earlier call keeps the old array.
     */
    public static void loadVN() {

        // Common buttons and messages
        accept = "Đồng ý";
        // accept, acceptLabel and acceptText carry the same text but are separate fields, so
        // reassigning one leaves the others unchanged.
        acceptLabel = "Đồng ý";
        acceptText = "Đồng ý";
        cancel = "Hủy";
        cancelLabel = "Hủy";
        cancelText = "Hủy";
        close = "Đóng";
        closeLabel = "Đóng";
        confirm = "Xác nhận";
        confirmButton = "Xác nhận";
        // Unlike confirm and confirmButton, which read "Xác nhận", confirmLabel reads "Đồng ý",
        // the same as accept.
        confirmLabel = "Đồng ý";
        confirmText = "Bạn có chắc chắn muốn thực hiện?";
        buttonBack = "Trở về";
        buttonConfirm = "Xác nhận";
        buttonExpand = "Mở rộng";
        buttonSelect = "Chọn";
        okLabel = "OK";
        okText = "OK";
        yesText = "Có";
        noText = "Không";
        sendLabel = "Gửi";
        submitLabel = "Nộp";
        selectLabel = "Chọn";
        selectAll = "Tất cả";
        removeLabel = "Xóa";
        delete = "Xóa";
        reply = "Trả lời";
        receive = "Nhận";
        claim = "Nhận";
        claimed = "Đã nhận";
        goLabel = "Đi ngay";
        addButton = "Thêm";
        actionLabel = "Sử dụng";
        noticeTitle = "Thông báo";
        popupTitle = "Lựa chọn";
        listPopupTitle = "Chọn một mục";
        busyMessage = "Đang xử lý, vui lòng chờ...";
        invalidAmount = "Số lượng không hợp lệ.";
        invalidPrice = "Giá bán không hợp lệ.";
        // The rule in this text (keys A to Z only) is written here as words; the check itself is
        // made elsewhere.
        invalidKey = "Chỉ được gán các phím từ A đến Z.";
        sendFailed = "Gửi không thành công, hãy thử lại.";
        sessionNoticeText = "Đang xử lý...";
        updatingMessage = "Đang cập nhật, vui lòng chờ...";
        // Ends with a space so a name can follow directly: "Đang tải " + "abc" gives "Đang tải
        // abc".
        loadingPrefix = "Đang tải ";
        expired = "Đã hết hạn";
        expiresAt = "Hết hạn: ";
        fromLabel = "Từ ";
        // Both end with a space and toLabel is lower case, so the pair can frame a range: "Từ " +
        // "5 " + "đến " + "10" gives "Từ 5 đến 10".
        toLabel = "đến ";
        minuteUnit = "phút";
        // The order is minute, hour, day, month, matching the order of the units' sizes.
        timeUnits = new String[] {"phút", "giờ", "ngày", "tháng"};
        hintText = "Số lượng mặc định là 1";
        // The "#" takes the hint: with "abc" the text becomes "Gợi ý: abc".
        inputHint = "Gợi ý: #";
        inputPrompt = "Nhập nội dung:";
        textInputTitle = "Mã quà tặng";
        textInputLabel = "Mã:";
        textSubmitTitle = "Nhập mã quà tặng";
        textSubmitLabel = "Mã quà:";

        // Login, servers and accounts
        loginText = "Đăng nhập";
        serverLabel = "Máy chủ";
        serverLabelAlt = "Chọn máy chủ";
        noticeText = "Đang tự động đăng nhập...";
        noNetworkText = "Không có kết nối mạng. Vui lòng kiểm tra lại.";
        reconnectText = "Mất kết nối, đang thử kết nối lại...";
        versionInfo = "Kiểm tra phiên bản mới của game?";
        versionLabel = "Phiên bản: ";
        serverListTitle = "Danh sách máy chủ";
        recentServers = "Gần đây";
        hiddenServerTag = "ẨN";
        statusOnline = "Mở";
        statusOffline = "Đóng";
        accountTitle = "Tài khoản";
        passwordLabel = "Mật khẩu:";
        codeLabel = "Mã xác nhận:";
        accountListTitle = "Tài khoản đã lưu";
        accountLabel = "Tài khoản: ";
        characterLabel = "Nhân vật: ";
        levelLabel = "Cấp ";
        accountLabels = new String[] {"Tài khoản:", "Email:"};
        entryLabels = new String[] {"Tài khoản", "Mật khẩu", "Cài đặt", "Phiên bản", "Hỗ trợ"};
        // Seventeen entries picked by position. For example, index 7 is the gift code entry and
        // index 6 is quitting the game, so any insert moves every later choice.
        menuOptions = new String[] {"Thông tin", "Xóa dữ liệu", "Tùy chọn", "Trang chủ", "Liên hệ",
                "Đổi tài khoản", "Thoát game", "Mã quà tặng", "Diễn đàn", "Trò chơi", "Tìm nhóm",
                "Tiện ích", "Cài đặt", "Cập nhật", "Sự kiện", "Liên kết", "Chức năng"};
        // Four server tags: recently played, new, hot and recommended.
        serverTags = new String[] {"VỪA CHƠI", "MỚI", "HOT", "ĐỀ CỬ"};

        // Character selection
        btnCreate = "Tạo";
        btnBack = "Trở về";
        nameHint = "Tên nhân vật";
        exitNotice = "Đang thoát...";
        backNotice = "Đang trở về màn hình đăng nhập...";
        slotsFull = "Đã đủ số nhân vật, không thể tạo thêm.";
        emptySlot = "Trống";
        levelPrefix = "Cấp ";
        autoSelectNotice = "Đang tự động chọn nhân vật...";
        // Index 5 to 8 are the female forms of indexes 0 to 3 (Hỏa, Thủy, Phong, Lôi); there is no
        // female Thổ entry.
        classNames = new String[] {"Nhẫn giả hệ Hỏa", "Nhẫn giả hệ Thủy", "Nhẫn giả hệ Phong",
                "Nhẫn giả hệ Lôi", "Nhẫn giả hệ Thổ", "Nữ nhẫn giả hệ Hỏa", "Nữ nhẫn giả hệ Thủy",
                "Nữ nhẫn giả hệ Phong", "Nữ nhẫn giả hệ Lôi"};
        classNamesAlt = new String[] {"Kiếm khách", "Cung thủ", "Đạo sĩ", "Võ sĩ", "Thích khách",
                "Nữ kiếm khách", "Nữ cung thủ", "Nữ đạo sĩ", "Nữ võ sĩ"};
        // Five descriptions in the element order Hỏa, Thủy, Phong, Lôi, Thổ, which is the same
        // order as elementNames.
        classInfo = new String[] {"Hệ Hỏa dùng nhẫn thuật lửa, sát thương lớn lên một mục tiêu.",
                "Hệ Thủy dùng nhẫn thuật nước, giỏi làm chậm và hồi phục.",
                "Hệ Phong dùng nhẫn thuật gió, đánh nhanh và né tránh tốt.",
                "Hệ Lôi dùng nhẫn thuật sét, chí mạng cao và gây choáng.",
                "Hệ Thổ dùng nhẫn thuật đất, phòng thủ vững và máu nhiều."};
        classInfoAlt = new String[] {"Kiếm khách cận chiến, sát thương lớn lên một mục tiêu.",
                "Cung thủ đánh từ xa, giỏi làm chậm đối thủ.",
                "Đạo sĩ dùng phép, hồi phục và hỗ trợ đồng đội.",
                "Võ sĩ chí mạng cao, có thể gây choáng.",
                "Thích khách nhanh nhẹn, ra đòn bất ngờ."};

        // Main menu, settings and display
        title = "Làng Lá Go";
        confirmExit = "Bạn có muốn thoát game không?";
        confirmDeleteData = "Xóa dữ liệu đã tải? Game sẽ tải lại khi vào lần sau.";
        confirmChangeAccount = "Bạn có muốn đổi tài khoản khác không?";
        soundLabel = "Âm thanh";
        musicLabel = "Nhạc nền";
        notifyLabel = "Thông báo";
        // The three texts name text input modes: the in-game keyboard, the device's keyboard, and
        // typing directly.
        volumeChoice0 = "Bàn phím trong game";
        volumeChoice1 = "Bàn phím của máy";
        volumeChoice2 = "Gõ trực tiếp";
        enableLabel = "Bật";
        disableLabel = "Tắt";
        displaySettingsTitle = "Hiển thị";
        hotkeyLabel = "Phím tắt ";
        menuButtonLabel = "Menu";
        extrasListLabel = "Danh sách";
        zoomHint = "Chọn tỉ lệ hiển thị";
        zoomHintDetail = "(Đổi tỉ lệ sẽ tải lại hình ảnh)";
        zoomChangeConfirm = "Đổi tỉ lệ hiển thị sẽ xóa hình ảnh đã tải. Tiếp tục?";
        // Four labels, one per zoom factor from x1 to x4.
        zoomLevelOneLabel = "Tỉ lệ x1";
        zoomLevelTwoLabel = "Tỉ lệ x2";
        zoomLevelThreeLabel = "Tỉ lệ x3";
        zoomLevelFourLabel = "Tỉ lệ x4";
        extraToggleLabel = "Không hiện lại khi khởi động";
        reloadKey = "data";
        optionPrompt = "Chọn cách thực hiện:";
        optionSevenNotice = "Kênh Hệ thống chỉ để xem thông báo.";
        optionEightNotice = "Cần có Loa liên server để chat kênh này.";
        extrasTitle = "Tiện ích";
        extrasPopupTitle = "Hướng dẫn";
        extrasPopupText = "Chọn một tiện ích để sử dụng. Một số tiện ích cần đạt cấp độ mới mở.";
        statusTitle = "Trạng thái";
        statusPopupTitle = "Hướng dẫn";
        statusPopupText = "Các hiệu ứng đang có trên nhân vật và thời gian còn lại của chúng.";
        mainTab = "Nhân vật";
        dialogTitles = new String[] {"Thông báo", "Xác nhận", "Tùy chọn", "Cài đặt"};
        settingTitles = new String[] {"Cài đặt", "Bàn phím hệ thống"};
        // Five notes in the order sound, music, notifications, input method, and resolution.
        settingsNotes = new String[] {"Bật để nghe âm thanh trong game.", "Bật để nghe nhạc nền.",
                "Nhận thông báo khi có sự kiện.", "Chọn cách nhập chữ.",
                "Đổi độ phân giải sẽ đổi cỡ cửa sổ game."};
        settingsTabNames = new String[] {"Chung", "Màn hình"};
        // Index 0 is the option's label, index 1 asks before turning large screen mode off, and
        // index 2 asks before turning it on.
        largeScreenTexts = new String[] {"Màn hình lớn",
                "Tắt chế độ màn hình lớn? Hình ảnh sẽ được tải lại.",
                "Bật chế độ màn hình lớn? Hình ảnh sẽ được tải lại."};
        // Eight notes with repeats: "Khuyên dùng" is at indexes 2 and 4, and "Nhẹ máy" at 3 and 5.
        // A text alone does not identify its index.
        zoomOptionNotes = new String[] {"Mặc định", "Sắc nét nhất", "Khuyên dùng", "Nhẹ máy",
                "Khuyên dùng", "Nhẹ máy", "Cân bằng", "Nhẹ máy nhất"};
        optionLabels = new String[] {"Dùng bạc", "Dùng vàng"};
        menuCaptions = new String[] {"Nhân vật", "Trang bị", "Kỹ năng", "Tiềm năng", "Danh hiệu",
                "Thú cưỡi"};
        subTabNames = new String[] {"Trang bị", "Thông tin", "Tiềm năng", "Kỹ năng", "Danh hiệu",
                "Khác"};
        tabNames = new String[] {"Lịch", "Giới thiệu", "Phần thưởng", "Chiến trường", "Luyện đồ",
                "Khảm ngọc"};
        statusLabels = new String[] {"Hiệu ứng", "Thời gian"};

        // Chat
        chatTitle = "Trò chuyện";
        chatColorExpired = "Màu chữ chat đã hết hạn.";
        chatFilterOn = "Đã bật lọc tin nhắn.";
        chatFilterOff = "Đã tắt lọc tin nhắn.";
        chatSettingsTitle = "Kênh chat hiển thị";
        chatSettingsSubtitle = "Tùy chọn khác";
        defaultsButton = "Mặc định";
        chatChannelNames = new String[] {"Tất cả", "Riêng", "Nhóm", "Làng", "Gia tộc"};
        // Nine channels in a fixed order; chatSettingLabels repeats the first eight of them and
        // then adds six display and sound toggles.
        keyPadNames = new String[] {"Khu vực", "Thế giới", "Giao dịch", "Gia tộc", "Nhóm", "Làng",
                "Riêng", "Hệ thống", "Liên server"};
        chatSettingLabels = new String[] {"Khu vực", "Thế giới", "Giao dịch", "Gia tộc", "Nhóm",
                "Làng", "Riêng", "Hệ thống", "Hiện chat trên đầu", "Hiện giờ tin nhắn",
                "Chặn người lạ", "Âm thanh", "Rung khi có tin", "Nhạc nền"};

        // Friends, party and other players
        friendTitle = "Bạn bè";
        friendStatusSuffix = " (chờ đồng ý)";
        onlineOnlyLabel = "Online";
        checkedButtonLabel = "Xóa chọn";
        allButtonLabel = "Từ chối hết";
        compactLabel = "Thu gọn";
        noCheckedMessage = "Chưa chọn người nào.";
        // The "#" takes the count: with 3 the text reads "Đã gửi 3 yêu cầu.".
        sentCountMessage = "Đã gửi # yêu cầu.";
        listCountLabel = "Tổng: ";
        charCountLabel = "Tổng: ";
        nearbyCountLabel = "Xung quanh: ";
        menuAccept = "Đồng ý kết bạn";
        menuDecline = "Từ chối";
        menuRemoveFriend = "Xóa bạn";
        menuRemoveEnemy = "Xóa kẻ thù";
        menuFriendTeamInvite = "Mời vào nhóm";
        menuTeamInvite = "Mời vào nhóm";
        menuTeamAddMember = "Thêm vào nhóm";
        menuChat = "Nhắn tin";
        menuInfo = "Xem thông tin";
        menuTrade = "Giao dịch";
        menuBlock = "Chặn";
        menuFight = "Thách đấu";
        menuAddFriend = "Kết bạn";
        menuViewInfo = "Xem thông tin";
        createPartyLabel = "Lập nhóm";
        leavePartyLabel = "Rời nhóm";
        disbandPartyLabel = "Giải tán";
        partyChatLabel = "Chat nhóm";
        partyLockLabel = "Khóa nhóm";
        autoJoinLabel = "Tự vào nhóm";
        findPartyLabel = "Tìm nhóm";
        deleteSelectedLabel = "Xóa chọn";
        processAllLabel = "Từ chối hết";
        noPartyFoundMessage = "Không tìm thấy nhóm nào gần đây.";
        // Starts in lower case with no leading space, so a caller that puts a name before it must
        // supply the space itself.
        playerNotFound = "không ở bản đồ này.";
        noneSelectedMessage = "Chưa chọn người nào.";
        // With 4 the text reads "Đã từ chối 4 lời mời kết bạn.".
        processedCountMessage = "Đã từ chối # lời mời kết bạn.";
        partyInviteLabel = "Mời vào nhóm";
        friendPartyInviteLabel = "Mời vào nhóm";
        addMemberLabel = "Thêm vào nhóm";
        blockLabel = "Chặn";
        blockMemberLabel = "Chặn";
        viewInfoLabel = "Xem thông tin";
        detailLabel = "Xem thông tin";
        chatLabel = "Nhắn tin";
        sendNotifyLabel = "Gửi thông báo";
        addFriendLabel = "Kết bạn";
        kickMemberLabel = "Mời ra khỏi nhóm";
        promoteMemberLabel = "Nhường trưởng nhóm";
        joinPartyLabel = "Xin vào nhóm";
        declineLabel = "Từ chối";
        removeFriendLabel = "Xóa bạn";
        removeEnemyLabel = "Xóa kẻ thù";
        leaderLabel = "Trưởng nhóm";
        pendingSuffix = " (chờ đồng ý)";
        partyFullLabel = "(Đã đủ người)";
        // Closes a parenthesis that this text never opens, so the text before it must supply "(":
        // "(3/5" + " người)" gives "(3/5 người)".
        memberCountSuffix = " người)";
        partyLabel = "Nhóm";
        viewPlayer = "Xem thông tin";
        addFriend = "Kết bạn";
        chat = "Nhắn tin";
        goToZone = "Đến khu vực";
        friendTabNames = new String[] {"Bạn bè", "Kẻ thù", "Xung quanh"};
        socialTitle = new String[] {"Nhóm", "Bạn bè", "Kẻ thù"};
        socialTabNames = new String[] {"Thành viên", "Tìm nhóm", "Xung quanh"};
        charInfoLabels = new String[] {"Nhân vật", "Thông tin", "Trạng thái", "Tên:", "Hệ:",
                "Cấp:"};
        partyTexts = new String[] {"Nhóm", "Thành viên", "Mời", "Tên:", "Hệ:", "Cấp:"};

        // Inventory, box and currencies
        inventoryTitle = "Hành trang";
        bagLabel = "Hành trang";
        bagTab = "Hành trang";
        boxTitle = "Rương đồ";
        boxCapacity = "Rương:";
        confirmExpand = "Mở rộng rương đồ?";
        menuPrefix = "Cất";
        slotMenuPrefix = "Rút";
        // boxPut and boxTake say the same things as menuPrefix and slotMenuPrefix in longer words,
        // but they are separate fields.
        boxPut = "Cất vào rương";
        boxTake = "Lấy ra";
        extendBagTitle = "Chọn túi để mở rộng hành trang:";
        // currencySuffix and silverUnit both read " bạc", while currencyUnit reads " bạc khóa".
        // Each begins with a space, so "500" + goldUnit gives "500 vàng".
        currencySuffix = " bạc";
        currencyUnit = " bạc khóa";
        goldUnit = " vàng";
        silverUnit = " bạc";
        // Unlike the other units, this one has no leading space.
        amountUnit = "VND";
        silverLabel = "Bạc:";
        lockedSilverLabel = "Bạc khóa:";
        // goldLabel ends with a space, but silverLabel and lockedSilverLabel end at the colon.
        goldLabel = "Vàng: ";
        currentGoldLabel = "Vàng hiện có:";
        silverOwnedLabel = "Bạc hiện có: ";
        notEnoughSilver = "Không đủ bạc.";
        notEnoughSilverFee = "Không đủ bạc để trả phí.";
        notEnoughLabel = "Không đủ";
        // Five names in the order gold, locked gold, silver, locked silver, crystal.
        currencyNames = new String[] {"Vàng", "Vàng khóa", "Bạc", "Bạc khóa", "Tinh thạch"};
        silverNames = new String[] {"Bạc", "Bạc khóa"};
        goldNames = new String[] {"Vàng", "Vàng khóa"};
        primaryCurrencies = new String[] {"Bạc", "Bạc khóa"};
        secondaryCurrencies = new String[] {"Vàng", "Vàng khóa"};

        // Amount, transfer and input dialogs
        amountTitle = "Nhập số lượng";
        amountPrompt = "Dùng";
        amountLabel = "Số lượng:";
        amountInputLabel = "Số lượng:";
        amountTransferFailed = "Chuyển không thành công, hãy thử lại.";
        balanceLabel = "Số dư:";
        feeLabel = "Phí:";
        costLabel = "Chi phí:";
        // costPrefix and gainPrefix end with a space. Joined with gainUnit, "+ " + "20" + "% kinh
        // nghiệm" gives "+ 20% kinh nghiệm".
        costPrefix = "- ";
        gainPrefix = "+ ";
        gainUnit = "% kinh nghiệm";
        exchangeHint = "Dùng bạc khóa để nhận thêm kinh nghiệm.";
        multiplierLabel = "Hệ số:";
        rateLabel = "Tỷ lệ:";
        multiplierOptions = new String[] {"x1", "x2", "x3", "x4", "x5"};
        quantityTitle = "Nhập số lượng";
        quantityHint = "Nhập số lượng muốn dùng.";
        enterAmountHint = "Nhập số bạc:";
        depositPrompt = "Nhập số bạc muốn cất vào rương:";
        // Despite its short name, this is a full prompt for the amount of gold to put into the
        // box.
        goldTitle = "Nhập số vàng muốn cất vào rương:";
        recipientLabel = "Người nhận:";
        transferAmountLabel = "Số lượng:";
        nameTransferFailed = "Chuyển không thành công, hãy kiểm tra tên người nhận.";

        // Equipment and disciple
        equipmentLabel = "Trang bị";
        previewLabel = "Xem trước";
        leftSlotNames = new String[] {"Đai trán", "Áo", "Bao tay", "Quần", "Giày"};
        rightSlotNames = new String[] {"Vũ khí", "Dây thừng", "Móc sắt", "Ống tiêu", "Túi nhẫn"};
        middleSlotNames = new String[] {"Thú nuôi", "Bí kíp", "Áo choàng", "Bùa nổ"};
        lowerSlotNames = new String[] {"Thời trang", "Tanto", "Phụ kiện"};
        // Assigns the array object itself, not a copy, so bottomSlotNames and middleSlotNames are
        // one array.
        bottomSlotNames = middleSlotNames;
        extraSlotNames = new String[] {"Thời trang", "Tanto"};
        // rS is the same array object as lowerSlotNames.
        rS = lowerSlotNames;
        // These four are also shared arrays: each field names the same object as the slot array on
        // its right.
        leftEquipSlots = leftSlotNames;
        rightEquipSlots = rightSlotNames;
        bottomEquipSlots = middleSlotNames;
        extraEquipSlots = lowerSlotNames;
        equipSetNames = new String[] {"Bộ 1", "Bộ 2"};
        equipSetTitles = new String[] {"Trang bị bộ 1", "Trang bị bộ 2"};
        potentialTabNames = new String[] {"Điểm", "Tấn công", "Phòng thủ"};
        attackStatNames = new String[] {"Tấn công", "Chí mạng", "Chính xác", "Xuyên giáp",
                "Tốc đánh"};
        // Five defense names, matching the five attack names above in count.
        defenseStatNames = new String[] {"Phòng thủ", "Né tránh", "Kháng chí mạng",
                "Giảm sát thương", "Hồi HP"};

        // Upgrading and crafting
        frameTitle = "Thợ rèn";
        windowTitle = "Thợ rèn";
        itemLabel = "Vật phẩm";
        resultLabel = "Kết quả";
        resultSlotLabel = "Kết quả";
        materialLabel = "Nguyên liệu";
        charmLabel = "Bùa";
        slotCaption = "Quà";
        progressLabel = "Tiến độ: ";
        requiredPrefix = "Cần";
        requiredSuffix = "điểm";
        materialSuffix = "(cần)";
        noItemMessage = "Chưa có vật phẩm nào.";
        noItemSelected = "Chưa chọn vật phẩm.";
        chooseItemFirst = "Hãy chọn vật phẩm trước.";
        selectItemFirst = "Hãy chọn vật phẩm trước.";
        missingMaterials = "Chưa đủ nguyên liệu.";
        notEnoughStones = "Không đủ đá.";
        upgrade = "Nâng cấp";
        upgradeButton = "Nâng cấp";
        upgradeTitle = "Nâng cấp";
        upgradeHeader = "Đặt trang bị và đá để nâng cấp";
        upgradeMenu = new String[] {"Trang bị", "Nâng cấp", "Tách"};
        autoAddStonesText = "Tự thêm đá";
        // Index i names the stone of level i + 1. stoneLevelOptions holds the same ten texts in
        // its own array.
        stoneLevelNames = new String[] {"Đá cấp 1", "Đá cấp 2", "Đá cấp 3", "Đá cấp 4", "Đá cấp 5",
                "Đá cấp 6", "Đá cấp 7", "Đá cấp 8", "Đá cấp 9", "Đá cấp 10"};
        // The two fragments surround an amount: "Cần " + "1000" + " bạc để nâng cấp" gives "Cần
        // 1000 bạc để nâng cấp".
        silverNeededPrefix = "Cần ";
        silverNeededSuffix = " bạc để nâng cấp";
        cannotUpgradeText = "Vật phẩm đã đạt cấp tối đa";
        resultState1Line1 = "Nâng cấp thành công!";
        resultState1Line2 = "Trang bị đã được tăng cấp.";
        resultLine1 = "Nâng cấp thất bại!";
        resultState2Line2 = "Trang bị bị giảm cấp.";
        resultState3Line2 = "Trang bị giữ nguyên cấp.";
        charmSlotHint = "Đặt bùa vào để tăng tỉ lệ thành công";
        noItemToUpgrade = "Chưa có trang bị để nâng cấp.";
        rateOverLimitConfirm = "Số đá đã vượt quá mức cần. Vẫn nâng cấp?";
        useSilverConfirm = "Bạc khóa không đủ, sẽ dùng thêm bạc. Tiếp tục?";
        // With 15 the text reads "Tỷ lệ thành công tăng 15%".
        rateFormat = "Tỷ lệ thành công tăng #%";
        phaseNote = "Chọn giai đoạn để nâng";
        phaseOptions = new String[] {"Giai đoạn 1", "Giai đoạn 2", "Giai đoạn 3", "Giai đoạn 4",
                "Giai đoạn 5"};
        titleType60 = "Nâng cấp vũ khí";
        titleType61 = "Nâng cấp trang phục";
        titleType62 = "Nâng cấp trang sức";
        titleType63 = "Nâng cấp phụ kiện";
        titleType68 = "Tiến hóa vĩ thú";
        titleType69 = "Tiến hóa thú nuôi";
        titleType70 = "Tiến hóa cánh";
        titleType71 = "Tiến hóa thời trang";
        titleType78 = "Luyện bí kíp";
        panelTitle = "Luyện bí kíp";
        slotPanelTitle = "Gửi vật phẩm";
        slotPanelButton = "Gửi";
        slotPanelInfo = "Đặt vật phẩm cần gửi vào ô";
        slotPanelFee = "Phí: # bạc";
        slotPanelNote = "Vật phẩm đã gửi không lấy lại được";
        itemSubmitTitle = "Nộp vật phẩm";
        itemSubmitHintLine1 = "Đặt vật phẩm nhiệm vụ vào ô";
        itemSubmitHintLine2 = "rồi bấm Nộp.";
        itemSubmitHintLine3 = "Vật phẩm đã nộp";
        itemSubmitHintLine4 = "sẽ không được trả lại.";
        dissolveTitle = "Đặt vật phẩm cần phân rã";
        dissolveNotes = new String[] {"Nhận lại một phần", "nguyên liệu đã dùng."};
        dissolveSelectHint = "Hãy chọn vật phẩm cần phân rã.";
        dissolveConfirm = "Phân rã vật phẩm này? Vật phẩm sẽ mất.";
        // Nine titles; "Tẩy luyện" at index 7 appears only here.
        screenTitles = new String[] {"Nâng cấp", "Chuyển hóa", "Ghép đá", "Phân rã", "Khảm ngọc",
                "Ghép thời trang", "Tách ngọc", "Tẩy luyện", "Tinh luyện"};
        // Eight titles in a different order: "Tách ngọc" sits at index 5 rather than 6, and "Thời
        // trang" comes last. The same index can name different features in the two arrays.
        featureTitles = new String[] {"Nâng cấp", "Chuyển hóa", "Ghép đá", "Phân rã", "Khảm ngọc",
                "Tách ngọc", "Tinh luyện", "Thời trang"};
        gemTitle = "Đặt vật phẩm cần tách ngọc";
        gemCountPrefix = "Tách được ";
        gemCountSuffix = " viên ngọc";
        gemSelectHint = "Hãy chọn vật phẩm có khảm ngọc.";
        // The "#" takes the number of gems: with 2 the text reads "Tách 2 viên ngọc khỏi vật phẩm
        // này?".
        gemConfirm = "Tách # viên ngọc khỏi vật phẩm này?";
        allOption = "Tất cả";
        gemInlayTitle = "Khảm ngọc";
        gemInlayHint = "Đặt trang bị và ngọc để khảm";
        bonusSlotsFormat = "Ô khảm mua thêm: #";
        slotCountFormat = "Tổng số ô khảm: #";
        inlay = "Khảm";
        maxLevelSuffix = "đã đạt cấp tối đa";
        excessWarning = "Số ngọc bỏ vào đang thừa";
        highLevelWarning = "Khảm cấp cao dễ thất bại";
        cannotUpgradeWarning = "Không thể khảm thêm vào vật phẩm này";
        // The limits 3 and 40 are part of the texts themselves, not taken from any variable.
        bonusMaxed = "Đã mua tối đa 3 ô khảm.";
        levelTooLow = "Cần đạt cấp 40 để mua thêm ô khảm.";
        // The "#" takes the gold price of one extra slot.
        buyBonusConfirm = "Mua thêm 1 ô khảm với giá # vàng?";
        buySlot = "Mua ô";
        autoFill = "Tự thêm";
        gridLabels = new String[] {"Trang bị", "Kết quả", "Ngọc", "Đá"};
        mergeHint = "Đặt vật phẩm cần ghép vào ô";
        mergingText = "Đang ghép...";
        mergeRateFormat = "Tỷ lệ thành công: #%";
        mergeNoteTop = "Ghép thất bại sẽ mất";
        mergeNoteBottom = "nguyên liệu đã dùng.";
        noMergeItem = "Chưa có vật phẩm để ghép.";
        mergeConfirm = "Bạn có muốn ghép vật phẩm này?";
        mergeButton = "Ghép";
        mergeStoneTitle = "Ghép đá";
        mergeTabNames = new String[] {"Ghép đá"};
        mergeButtonText = "Ghép";
        autoFillButtonText = "Tự thêm đá";
        maxLevelReached = "Đã đạt cấp đá cao nhất";
        nextLevelLabel = "Ra đá cấp";
        costLabelUnlocked = "Phí bạc:";
        costLabelLocked = "Phí bạc khóa:";
        noResultItem = "Chưa có đá để ghép.";
        mixedLockConfirm = "Có cả đá khóa, đá ghép ra sẽ bị khóa. Tiếp tục?";
        unlockedOption = "Dùng bạc";
        lockedOption = "Dùng bạc khóa";
        stoneLevelOptions = new String[] {"Đá cấp 1", "Đá cấp 2", "Đá cấp 3", "Đá cấp 4",
                "Đá cấp 5", "Đá cấp 6", "Đá cấp 7", "Đá cấp 8", "Đá cấp 9", "Đá cấp 10"};
        refineTitle = "Đặt trang bị đã nâng cấp để tinh luyện";
        refineReady = "Có thể tinh luyện";
        refineHint = "Đặt vật phẩm cần tẩy luyện vào ô";
        refineConfirm = "Tinh luyện vật phẩm này?";
        refineButton = "Luyện";
        refineCostLabel = "Chi phí:";
        refineTabTitle = "Tẩy luyện";
        // amountFormat and moneyFormat each put the value after "- ": with 5, amountFormat gives
        // "- 5 nguyên liệu".
        amountFormat = "- # nguyên liệu";
        amountSuffix = " mỗi lần";
        moneyFormat = "- # bạc";
        obtainedPrefix = "Nhận được: ";
        slotNames = new String[] {"Vật phẩm"};
        optionUpgradeTitle = "Nâng dòng";
        optionUpgradeTab = "Nâng dòng";
        optionUpgradeGuide = "Đặt trang bị và nguyên liệu vào ô";
        optionUpgradeLineTop = "Mỗi nguyên liệu nâng dòng chỉ số";
        optionUpgradeLineMiddle = "được chọn thêm một phần mười,";
        optionUpgradeLineBottom = "đến tối đa của dòng.";
        optionUpgradeConfirm = "Nâng dòng chỉ số cho trang bị này?";
        takeResultNotice = "Hãy lấy vật phẩm kết quả ra trước.";
        reuseResultButton = "Dùng lại";
        optionListPlaceholder = new String[] {"Chọn dòng chỉ số"};
        transferTitle = "Chuyển hóa";
        transferLabel = "Chuyển hóa";
        transferHeader = "Chuyển cấp từ trang bị này sang trang bị kia";
        // The +10 here and in transferNeedsMaterial, and the +14 in transferNeedsTopMaterial, are
        // fixed numbers inside the texts.
        transferHintLine1 = "Hai trang bị phải cùng loại. Cấp trên +10";
        transferHintLine2 = "cần Đá chuyển hóa cao cấp.";
        transferDoneLine1 = "Chuyển hóa thành công!";
        transferDoneLine2 = "Hãy lấy trang bị ra khỏi ô.";
        sourceSlotHint = "Trang bị cần chuyển cấp";
        targetSlotHint = "Trang bị nhận cấp";
        materialSlotHint = "Đá chuyển hóa";
        transferAlreadyDone = "Đã chuyển hóa xong, hãy lấy trang bị ra.";
        transferItemsMissing = "Cần đặt đủ hai trang bị và đá chuyển hóa.";
        transferTypeMismatch = "Hai trang bị phải cùng loại.";
        transferLevelNeedTooHigh = "Trang bị nhận phải có cấp yêu cầu cao hơn hoặc bằng.";
        transferNeedsTopMaterial = "Trên +14 cần đá chuyển hóa cao nhất.";
        transferNeedsMaterial = "Trên +10 cần đá chuyển hóa cao cấp.";
        transferConfirm = "Bạn có muốn chuyển hóa không?";

        // Shops, market and buying
        shopTitle = "Cửa hàng";
        // Five shop tabs: items, outfits, VIP, discount and promotion.
        shopTabs = new String[] {"Vật phẩm", "Trang phục", "VIP", "Giảm giá", "Khuyến mãi"};
        vipLevel = "VIP ";
        noItems = "Chưa có vật phẩm nào.";
        minPriceLabel = "Từ ";
        maxPriceLabel = "Đến ";
        // Indexes 0 and 1 end with a space for a price, index 2 holds a "#" for the remaining
        // stock, and index 3 marks the item as sold out.
        saleLabels = new String[] {"Giá gốc: ", "Giá bán: ", "Còn lại: #", "Hết hàng"};
        price = "Giá:";
        priceLabel = "Giá:";
        quantityLabel = "Số lượng:";
        totalLabel = "Tổng cộng:";
        ownedLabel = "Đang có:";
        tradeTabs = new String[] {"Nam", "Nữ"};
        // pageTabs and altPageTabs both have five entries, numbered from 1.
        pageTabs = new String[] {"Trang 1", "Trang 2", "Trang 3", "Trang 4", "Trang 5"};
        altPageTabs = new String[] {"Kệ 1", "Kệ 2", "Kệ 3", "Kệ 4", "Kệ 5"};
        modeTabs = new String[] {"Dược phẩm", "Tạp hóa", "Nguyên liệu", "Thú cưỡi", "Sách"};
        rankTwoOptions = new String[] {"Trang bị nam", "Trang bị nữ"};
        rankOneOptions = new String[] {"Trang phục nam", "Trang phục nữ"};
        rankThreeOptions = new String[] {"Trang sức nam", "Trang sức nữ"};
        generalOptions = new String[] {"Dược phẩm", "Nguyên liệu", "Tạp hóa"};
        specialTitle = "Cửa hàng đặc biệt";
        specialOptions = new String[] {"Thời trang", "Cánh", "Hào quang", "Danh hiệu", "Thú nuôi"};
        elementTitle = "Trang bị theo hệ";
        elementOptions = new String[] {"Vũ khí", "Áo", "Quần", "Giày", "Bao tay"};
        extraElementTitle = "Phụ kiện theo hệ";
        extraElementOptions = new String[] {"Dây thừng", "Móc sắt", "Ống tiêu", "Túi nhẫn"};
        rankFiveOptions = new String[] {"Thời trang VIP", "Cánh VIP", "Hào quang VIP",
                "Danh hiệu VIP", "Vĩ thú VIP", "Thú nuôi VIP", "Bí kíp VIP", "Đá quý VIP",
                "Quà VIP"};
        // Fourteen entries, picked by position.
        actionMenuOptions = new String[] {"Thông tin", "Nâng cấp", "Luyện bí kíp", "Top cao thủ", "Cửa hàng",
                "Trò chơi", "Tiện ích", "Âm thanh", "Bảo vệ", "Bạn bè", "Người chơi", "Xếp hạng", "Xã hội",
                "Hộp thư"};
        // The action menu's Cửa hàng: a row each of PriviRio_MenuDialog.SHOP_ACTIONS; a player's menu on the map: PLAYER_ACTIONS.
        shopMenuOptions = new String[] {"Cửa hàng", "Trang bị", "Trang phục", "Trang sức", "Tạp hóa", "Cửa hàng đặc biệt",
                "Trang bị theo hệ", "Phụ kiện theo hệ", "Tổng hợp", "Tất cả hàng đặc biệt", "Cửa hàng VIP 5"};
        // Seven actions on another player: view info, go to them, message, add friend, trade,
        // block, and send a notice.
        playerMenuOptions = new String[] {"Xem thông tin", "Tìm đến", "Nhắn tin", "Kết bạn", "Giao dịch", "Chặn",
                "Gửi thông báo"};
        // With 5 the text reads "Cần đạt VIP 5 để dùng chức năng này.".
        rankRequired = "Cần đạt VIP # để dùng chức năng này.";
        marketTitle = "Chợ";
        marketTabNames = new String[] {"Mua", "Bán"};
        marketItemHeader = "Vật phẩm đang bán";
        myItemHeader = "Vật phẩm của tôi";
        remainingTimeHeader = "Thời hạn";
        actionHeader = "Thao tác";
        timeLeftLabel = "Còn lại";
        // Two texts drawn on separate lines, which together read "Đã hết hạn".
        expiredLines = new String[] {"Đã", "hết hạn"};
        categoryLabel = "Loại:";
        sortLabel = "Sắp xếp:";
        // The six sort choices, in order: newest, oldest, lowest price, highest price, lowest
        // level, highest level.
        sortChoice0 = "Mới nhất";
        sortChoice1 = "Cũ nhất";
        sortChoice2 = "Giá thấp nhất";
        sortChoice3 = "Giá cao nhất";
        sortChoice4 = "Cấp thấp nhất";
        sortChoice5 = "Cấp cao nhất";
        sellButton = "Bán";
        // PriviRio_MarketScreen draws sellItemLabel over the price box, sellPriceLabel over the duration's.
        sellItemLabel = "Giá bán (bạc):";
        sellPriceLabel = "Thời hạn:";
        sellNote1 = "Phí đăng bán";
        sellNote2 = "không hoàn lại.";
        // Five listing durations, from 6 hours to 3 days.
        durationOptions = new String[] {"6 giờ", "12 giờ", "1 ngày", "2 ngày", "3 ngày"};
        confirmCancelListing = "Bạn có muốn hủy bán vật phẩm này?";
        // The three fragments surround an item name and a price: "Bạn có muốn mua " + name + " với
        // giá " + "100" + " bạc không?".
        confirmBuyPrefix = "Bạn có muốn mua ";
        confirmBuyPriceText = " với giá ";
        confirmBuySuffix = " bạc không?";
        entryListTitle = "Tìm nhóm";
        columnName = "Tên";
        columnValue = "Giá trị";
        columnCount = "Số người";
        columnOwner = "Đội trưởng";
        columnAction = "Chọn";
        columnRank = "Hạng";
        columnNote = "Ghi chú";
        optionView = "Xem thông tin";
        optionAddFriend = "Kết bạn";
        optionMessage = "Nhắn tin";
        itemCaption = "Vật phẩm:";

        // Mail
        mailTitle = "Thư";
        mailListTab = "Gửi thư";
        mailNameLabel = "Tiêu đề:";
        mailNameHint = "Nhập tiêu đề";
        defaultMailName = "Không có tiêu đề";
        // mailContentLabel and mailContentHint label and hint the recipient's name, while
        // mailNoteLabel labels the message text.
        mailContentLabel = "Gửi đến:";
        mailContentHint = "Tên người nhận";
        mailNoteLabel = "Lời nhắn:";
        mailNoteText = "Chúc bạn chơi game vui vẻ!";
        attachmentLabel = "Kèm:";
        attachHint = "Chọn vật phẩm để gửi kèm";
        // The "#" takes the highest price the player can set.
        notEnoughMoneyMessage = "Không đủ bạc. Bạn chỉ có thể đặt giá tối đa #.";
        emptyNameMessage = "Chưa nhập tiêu đề.";
        emptyContentMessage = "Chưa nhập người nhận.";
        mailSenderLabel = "Người gửi:";
        mailTitleLabel = "Tiêu đề:";
        mailAttachmentLabel = "Quà:";
        mailHasRewardMessage = "Hãy nhận quà trước khi xóa thư.";
        mailDeleteConfirm = "Bạn có chắc muốn xóa thư này?";
        noMailToProcess = "Không có thư nào để xóa.";
        confirmMailRequest = "Bạn có chắc muốn xóa các thư này?";
        selectedHasReward = "Thư đã chọn còn quà chưa nhận.";
        selectedMailsLabel = "Xóa chọn";
        readMailsLabel = "Xóa đã đọc";
        writeMailLabel = "Viết thư";
        mailOptionLabel = "Nhận hết";
        mailOptionConfirm = "Nhận toàn bộ quà trong thư?";
        mailExpiresIn = "Còn ";
        mailHasReward = "Có quà";
        mailCountPrefix = "Hộp thư: ";
        // Has no leading space, so the count placed before it must bring its own space.
        mailCountSuffix = "thư";

        // Activities, events and rewards
        eventNames = new String[] {"Kiến Thức Nhẫn Giả", "Cao Thủ Nhẫn Giả", "Khu Rừng Chết",
                "Đại Hội Nhẫn Giả", "Đại Chiến Nhẫn Giả", "Chiếm Lãnh Thổ", "ĐHNG Liên Server",
                "Săn Vĩ Thú", "Lôi Đài"};
        // Index 0 is Monday (Thứ 2) and index 6 is Sunday.
        dayNames = new String[] {"Thứ 2", "Thứ 3", "Thứ 4", "Thứ 5", "Thứ 6", "Thứ 7", "Chủ nhật"};
        mapChoices = new String[] {"Làng Lá", "Làng Cát", "Làng Sương Mù", "Làng Mây", "Làng Đá"};
        // Headings in the first row, and the matching explanations, in the same order, in the
        // second row.
        battleGuide = new String[][] {{"Cách tham gia", "Cách tính điểm", "Phần thưởng"},
                {"Đến đúng giờ, bấm Đi ngay để vào bản đồ chiến trường. Cần đã chọn hệ.",
                        "Hạ đối thủ được cộng điểm, bị hạ sẽ mất điểm.",
                        "Kết thúc trận, người có điểm cao nhận quà gửi vào Thư."}};
        rewardLabel = "Phần thưởng:";
        eventClosedNotice = "Hoạt động chưa mở hoặc đã kết thúc.";
        alreadyInMapNotice = "Bạn đang ở trong bản đồ hoạt động.";
        battleClosedNotice = "Chiến trường chưa mở hoặc đã kết thúc.";
        alreadyInBattleMapNotice = "Bạn đang ở trong chiến trường.";
        needClassNotice = "Cần chọn hệ trước khi tham gia hoạt động.";
        specialEventNotice = "Hoạt động này do gia tộc đăng ký, xem thông báo trong game.";
        noClassNotice = "Cần chọn hệ trước khi tham gia.";
        // The "#" takes the destination's name: "Bạn có muốn đến Làng Cát?".
        moveConfirmFormat = "Bạn có muốn đến #?";
        firstTabTitle = "Quà tặng";
        secondTabTitle = "Sự kiện";
        thirdTabTitle = "Vòng quay";
        fourthTabTitle = "Ưu đãi";
        fifthTabTitle = "Thẻ tháng";
        // The five tab titles above each have one sub-title array here, with 5, 5, 4, 3 and 3
        // entries.
        firstTabSubTitles = new String[] {"Online", "Đăng nhập", "Cấp độ", "Tích nạp", "Tiêu vàng"};
        secondTabSubTitles = new String[] {"Nạp ngày", "Nạp tuần", "Đua top", "Sự kiện 1",
                "Sự kiện 2"};
        thirdTabSubTitles = new String[] {"Nạp đầu", "Nhiệm vụ", "Tổng nạp", "Vòng quay"};
        fourthTabSubTitles = new String[] {"Quà VIP", "Quà thẻ", "Nhân đôi"};
        fifthTabSubTitles = new String[] {"Thẻ tuần", "Thẻ tháng", "Quà ngày"};
        bonusUntilLabel = "Nhân đôi đến: ";
        elapsedTimeLabel = "Đã online: ";
        dayCountLabel = "Đã đăng nhập: ";
        dayCountNote = "Không cần đăng nhập liên tiếp.";
        characterValueLabel = "Cấp hiện tại: ";
        offerAmountLabelA = "Đã nạp: ";
        offerAmountLabelB = "Đã tiêu: ";
        offerAmountLabelC = "Nạp hôm nay: ";
        offerAmountLabelD = "Nạp tuần này: ";
        offerAmountLabelE = "Đã nạp: ";
        // The "#" takes the current rank.
        eventValueTemplate = "Hạng hiện tại: #";
        eventTime = "Thời gian";
        eventDescriptionB1 = "Thu thập vật phẩm sự kiện";
        eventDescriptionB2 = "khi đánh quái.";
        eventDescriptionC1 = "Hoàn thành nhiệm vụ ngày";
        eventDescriptionC2 = "để nhận điểm sự kiện.";
        claimHint = "Đủ điều kiện thì bấm Nhận.";
        detailsLink = "Xem chi tiết";
        detailsText = "Mỗi mốc đạt được nhận một phần quà. Quà được gửi vào Thư.";
        totalValueLabel = "Tổng nạp: ";
        totalValueNote = "Đạt mốc để nhận quà.";
        // With 120 the text reads "Điểm: 120".
        pointsTemplate = "Điểm: #";
        availableSpinsLabel = "Lượt quay: ";
        // Joined around a value: "Mốc tiếp: " + "500" + " điểm" gives "Mốc tiếp: 500 điểm".
        nextTierPrefix = "Mốc tiếp: ";
        nextTierSuffix = " điểm";
        spinRulesText = "Mỗi lần nạp được cộng điểm. Đủ điểm mỗi mốc được một lượt quay nhận quà.";
        bonusDescriptionA = "Nhân đôi kinh nghiệm cho VIP.";
        bonusNote = "Chỉ nhận một lần mỗi ngày.";
        secondCardLine1 = "Nhận quà mỗi ngày khi có thẻ.";
        secondCardLine2 = "Mỗi ngày nhận thêm bạc khóa.";
        secondCardLine3 = "Tăng kinh nghiệm khi đánh quái.";
        secondCardLine4 = "Tăng tỉ lệ rơi vật phẩm.";
        secondCardLine5 = "Thẻ có hạn 30 ngày.";
        secondCardActive = "Thẻ đang có hiệu lực";
        bonusCountLabel = "Đã nhận: ";
        unlimitedBonusTime = "Không giới hạn thời gian";
        firstCardLine1 = "Thẻ tuần, hạn 7 ngày.";
        firstCardLine2 = "Mỗi ngày nhận vàng khóa.";
        firstCardLine3 = "Tăng kinh nghiệm khi đánh quái.";
        firstCardLine4 = "Mở thêm ô hành trang.";
        firstCardLine5 = "Quà gửi vào Thư.";
        firstCardExpiresAt = "Hết hạn: ";
        dailyCountLabel = "Đã nhận: ";
        unlimitedTime = "Không giới hạn";
        youReceived = "Bạn nhận được";
        // Two literals joined with +; the "#" takes the number of gifts waiting.
        countNotice = "Bạn có # phần quà đang chờ trong Thư. Bấm Đồng ý để nhận toàn bộ vào hành trang. Quà chưa "
                + "nhận sẽ bị xóa khi hết hạn.";
        // Index 0 is the wheel's title and index 1 its button, which repeats spinText.
        spinWheelTexts = new String[] {"Vòng quay may mắn", "Quay"};
        spinText = "Quay";
        spinAgainText = "Quay tiếp";
        spinDoneText = "Nhận quà";
        classLabel = "Hệ: ";
        itemCountLabel = "Rương quà: ";
        btnSend = "Nhận";
        btnReset = "Chọn lại";
        luckyTitle = "Quà may mắn";

        // Rankings and player lists
        rankingTitle = "Xếp hạng";
        // Six tabs. topListTabs below repeats the first four of them in the same order.
        rankingTabs = new String[] {"Cấp độ", "Tài phú", "Đại gia", "Chiến công", "Danh vọng",
                "Gia tộc"};
        eventRankingTabs = new String[] {"Điểm", "Tiêu diệt", "Hỗ trợ", "Chiến thắng",
                "Chuỗi thắng", "Gia tộc"};
        // Index 0 means all classes, and indexes 1 to 5 follow the element order of elementNames.
        rankingFilters = new String[] {"Tất cả", "Hệ Hỏa", "Hệ Thủy", "Hệ Phong", "Hệ Lôi",
                "Hệ Thổ"};
        rankColumn = "Hạng";
        nameColumn = "Tên";
        valueColumn = "Giá trị";
        classColumn = "Hệ";
        clanColumn = "Gia tộc";
        clanNameColumn = "Gia tộc";
        levelColumn = "Cấp";
        memberColumn = "Thành viên";
        leaderColumn = "Tộc trưởng";
        viewInfoMenu = "Xem thông tin";
        addFriendMenu = "Kết bạn";
        chatMenu = "Nhắn tin";
        topListTitle = "Bảng xếp hạng";
        topListTabs = new String[] {"Cấp độ", "Tài phú", "Đại gia", "Chiến công"};
        playerListTitle = "Danh sách người chơi";
        listTabs = new String[] {"Người chơi", "Gia tộc", "Bạn bè"};
        listFilter = new String[] {"Tất cả", "Online", "Offline"};
        amountColumn = "Số lượng";
        infoColumn = "Thông tin";
        kindSixLabel = "Online";
        kindSevenLabel = "Offline";
        viewOption = "Xem thông tin";
        deleteOption = "Xóa";
        openOption = "Nhắn tin";
        rankTitle = "Xếp hạng sự kiện";
        rankHeaderNo = "Hạng";
        rankHeaderName = "Tên";
        rankHeaderValue = "Điểm";
        rankHeaderAmount = "Thưởng";
        rankAmountUnit = " vàng";
        rankInfoButton = "Thông tin";
        rankRewardButton = "Thưởng";
        rankRequestButton = "Nhận quà";
        rankInfoText = "Tích điểm trong sự kiện để lên hạng. Bảng xếp theo điểm, từ cao xuống thấp.";
        // The reward amounts 1000, 500 and 200 gold are written into the text and do not change
        // with any value.
        rankRewardText = "Hạng 1 nhận 1000 vàng, hạng 2 nhận 500 vàng, các hạng sau nhận 200 vàng. Bấm Nhận quà để nhận.";
        matchListTitle = "Danh sách trận đấu";
        listHeaders = new String[] {"Trận", "Tên", "Điểm"};
        nameHeader = "Tên";
        pointsHeader = "Điểm";
        matchMenuOption = "Xem trận";
        headerIndex = "STT";
        headerPlayer = "Người chơi";
        firstWins = "< Thắng";
        secondWins = "Thắng >";
        // The two fragments surround a name and a time: "Thời gian " + name + " còn: " + time.
        timeLeftPrefix = "Thời gian ";
        timeLeftSeparator = " còn: ";

        // Protection code
        protectionTimeLabel = "Bảo vệ còn: ";
        protectionInfo = "Mã bảo vệ giữ an toàn cho hành trang.";
        protectionRules = "Khi bật, giao dịch và bán đồ cần mã.";
        protectionNote = "Đặt lại mã cần chờ 7 ngày.";
        protectionCodeLabel = "Mã bảo vệ:";
        setProtectionLabel = "Đặt mã";
        removeProtectionLabel = "Hủy bảo vệ";
        unlockLabel = "Mở khóa";
        unlockedLabel = "Đã mở khóa";
        resetProtectionLabel = "Đặt lại";
        rememberCodeLabel = "Ghi nhớ mã";
        // The "#" takes the code; the space before "?" is part of the text.
        setProtectionConfirm = "Đặt mã bảo vệ là # ?";
        removeProtectionConfirm = "Bạn có muốn hủy mã bảo vệ không?";
        resetProtectionConfirm = "Đặt lại mã bảo vệ? Cần chờ 7 ngày để có hiệu lực.";

        // Exit menu and story dialogs
        exitTitle = "Bị trọng thương";
        // Four options in order: wait for revival, return to the village, leave here, revive now.
        exitOptions = new String[] {"Chờ hồi sinh", "Về làng", "Rời khỏi đây", "Hồi sinh ngay"};
        exitConfirm = "Dùng vàng để hồi sinh tại chỗ?";
        // returnPrefix + place + returnSuffix forms the return line. returnDefault reads the same,
        // with "làng gần nhất" ("the nearest village") as the place.
        returnPrefix = "Về ";
        returnSuffix = " để hồi phục";
        returnDefault = "Về làng gần nhất để hồi phục";
        exitHint = "hoặc chờ đồng đội cứu giúp.";
        leftButtonText = "Tiếp tục";
        midButtonText = "Từ chối";
        rightButtonText = "Bỏ qua";

        // Item information
        infoText220 = "Rương quà tặng.";
        infoNote220 = " Mở ra để nhận vật phẩm ngẫu nhiên.";
        // The twelve texts from infoText289 to infoText300 cycle through experience, luck and
        // silver pickup, with the level rising every three. infoNoteFirst, infoNoteSecond and
        // infoNoteThird, each starting with a space, match those three kinds in turn.
        infoText289 = "Bùa kinh nghiệm x2, hiệu lực 1 giờ.";
        infoText290 = "Bùa may mắn cấp 1, hiệu lực 1 giờ.";
        infoText291 = "Bùa nhặt bạc cấp 1, hiệu lực 1 giờ.";
        infoText292 = "Bùa kinh nghiệm x3, hiệu lực 1 giờ.";
        infoText293 = "Bùa may mắn cấp 2, hiệu lực 1 giờ.";
        infoText294 = "Bùa nhặt bạc cấp 2, hiệu lực 1 giờ.";
        infoText295 = "Bùa kinh nghiệm x4, hiệu lực 1 giờ.";
        infoText296 = "Bùa may mắn cấp 3, hiệu lực 1 giờ.";
        infoText297 = "Bùa nhặt bạc cấp 3, hiệu lực 1 giờ.";
        infoText298 = "Bùa kinh nghiệm x5, hiệu lực 1 giờ.";
        infoText299 = "Bùa may mắn cấp 4, hiệu lực 1 giờ.";
        infoText300 = "Bùa nhặt bạc cấp 4, hiệu lực 1 giờ.";
        infoNoteFirst = " Tăng kinh nghiệm nhận được khi đánh quái.";
        infoNoteSecond = " Tăng tỉ lệ rơi vật phẩm.";
        infoNoteThird = " Tăng số bạc nhặt được.";
        titlePrefix = "Danh hiệu";

        // Monsters, elements and stats
        elementLabel = "Hệ";
        // elementNames and tierNames hold the same five texts in separate arrays, in the order
        // Hỏa, Thủy, Phong, Lôi, Thổ.
        elementNames = new String[] {"Hỏa", "Thủy", "Phong", "Lôi", "Thổ"};
        tierNames = new String[] {"Hỏa", "Thủy", "Phong", "Lôi", "Thổ"};
        // Indexes 8 to 12 are the resistances, in the same element order as elementNames.
        statNames = new String[] {"Tấn công", "Tấn công tối đa", "Phòng thủ", "HP", "MP",
                "Chí mạng", "Né tránh", "Chính xác", "Kháng Hỏa", "Kháng Thủy", "Kháng Phong",
                "Kháng Lôi", "Kháng Thổ", "Phản đòn", "Hút máu", "Tốc độ"};
        // The last two end with a space so an element name can follow: "Kháng hệ " + "Hỏa" gives
        // "Kháng hệ Hỏa".
        extraStatNames = new String[] {"Giảm sát thương", "Xuyên giáp", "Bỏ qua né", "Hồi HP",
                "Hồi MP", "Kháng choáng", "Kháng độc", "Kháng làm chậm", "Tăng sát thương",
                "Giảm sát thương nhận", "Tăng sát thương lên hệ ", "Kháng hệ "};

        // Screen messages and floating texts
        countPrefix = "Nhặt được";
        quantityPrefix = "Nhận được";
        missText = "Trượt";
        immuneText = "Miễn nhiễm";
        // These prefixes end with "+" and no space, so the number follows directly: "EXP +" +
        // "150" gives "EXP +150".
        pointPrefix = "Điểm +";
        hpPrefix = "HP +";
        expPrefix = "EXP +";
        expBonusPrefix = "EXP thưởng +";
        coinPrefix = "Bạc +";
        coinBonusPrefix = "Bạc thưởng +";
        mapTimeLeftText = "Thời gian còn: ";
        timeLeftText = "Bắt đầu sau: ";
        elapsedTimeText = "Đã diễn ra: ";
        scoreText = "Điểm: ";
        countText = "Số lượng: ";
        // Spaces on both ends let it sit between a name and a time: name + " bắt đầu sau " + "5
        // phút".
        eventTimeText = " bắt đầu sau ";
    }
}
