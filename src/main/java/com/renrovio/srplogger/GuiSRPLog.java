/*
 * Draws a full-screen in-game panel of SRP data for the player's current dimension, read from
 * ClientLogStore and gated by ClientPermissionStore flags. It offers a status view (read-only,
 * editable, or a vector map and list), a points log and a spawn log. Each frame the draw method
 * first corrects the selected tab and dimension and refreshes a timed entity glow. It then renders
 * from instance state: tab, section, scroll offsets, edit buffers, and map center and scale.
 * Mouse, key and wheel handlers change that state, and send status edits, vector creation and
 * teleports to the server as packets. Log rows are built as colored TextSegment runs, using
 * keyword matches on each entry's cause text and a normalized mob key.
 */
package com.renrovio.srplogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.entity.Entity;
import net.minecraft.util.text.TextComponentString;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;

public class GuiSRPLog extends GuiScreen
{
    /**
     * Tab ids stored in selectedTab. The order shown on screen comes from the list built by
     * getVisibleTopTabs, not from these values, so a hidden tab shifts the ones after it to the
     * left.
     */
    private static final int TAB_STATUS = 0;
    private static final int TAB_CURRENT = 1;
    private static final int TAB_SPAWNING = 2;

    /**
     * Indexes into the three lists that getSectionedEntries returns: absolute delta 1 to 4,
     * absolute delta 5 or more, and visible spawn events.
     */
    private static final int SECTION_LOW = 0;
    private static final int SECTION_HIGH = 1;
    private static final int SECTION_SPAWN = 2;

    /**
     * handleSectionClick stores the clicked button index straight into selectedLogSection, so
     * these values must equal the button positions drawn by drawLogSectionButtons: All 0, Low 1,
     * High 2, Very high 3.
     */
    private static final int LOG_SECTION_ALL = 0;
    private static final int LOG_SECTION_LOW = 1;
    private static final int LOG_SECTION_HIGH = 2;
    private static final int LOG_SECTION_VERY_HIGH = 3;

    /**
     * Like the log sections, these values double as the spawning tab's button indices, which
     * handleSectionClick assigns directly.
     */
    private static final int SPAWN_SECTION_ALL = 0;
    private static final int SPAWN_SECTION_NORMAL = 1;
    private static final int SPAWN_SECTION_DANGEROUS = 2;

    private static final int DIM_TAB_W = 70;
    private static final int DIM_TAB_H = 18;
    private static final int DIM_TAB_GAP = 4;

    /**
     * Plain 24-bit RGB with no alpha byte. Text drawing takes them as they are, while rectangle
     * fills OR in 0xFF000000 to make the fill opaque.
     */
    private static final int COLOR_WHITE = 0xFFFFFF;
    private static final int COLOR_GRAY = 0xCCCCCC;
    private static final int COLOR_DARK_GRAY = 0x888888;
    private static final int COLOR_GREEN = 0x55FF55;
    private static final int COLOR_RED = 0xFF5555;
    private static final int COLOR_LIGHT_BLUE = 0x55DDFF;
    private static final int COLOR_ORANGE = 0xFFAA33;
    private static final int COLOR_YELLOW = 0xFFFF55;

    /**
     * Category colors returned by getMobCategoryColor. COLOR_MOB_BLACK text is drawn outlined in
     * COLOR_MOB_OUTLINE_WHITE, and a black underline is swapped to white, so it stays visible on
     * the dark panels.
     */
    private static final int COLOR_MOB_GRAY = 0xCCCCCC;
    private static final int COLOR_MOB_LIGHT_GREEN = 0x88FF88;
    private static final int COLOR_MOB_STRONG_GREEN = 0x00DD00;
    private static final int COLOR_MOB_LIGHT_BLUE = 0x55DDFF;
    private static final int COLOR_MOB_DARK_BLUE = 0x3366FF;
    private static final int COLOR_MOB_YELLOW = 0xFFFF55;
    private static final int COLOR_MOB_LIGHT_ORANGE = 0xFFBB55;
    private static final int COLOR_MOB_DARK_ORANGE = 0xFF7700;
    private static final int COLOR_MOB_LIGHT_RED = 0xFF7777;
    private static final int COLOR_MOB_RED = 0xFF2222;
    private static final int COLOR_MOB_DARK_RED = 0xAA0000;
    private static final int COLOR_MOB_PURPLE = 0xAA55FF;
    private static final int COLOR_MOB_BLACK = 0x000000;
    private static final int COLOR_MOB_OUTLINE_WHITE = 0xFFFFFF;

    /**
     * The order of this array sets both the order of the filter squares and the index into
     * colorFilterEnabled. getFilterColorIndex finds a color by value and takes the first match, so
     * every value here must be distinct for each square to control exactly one category.
     */
    private static final int[] FILTER_COLORS = new int[]
    {
        COLOR_MOB_GRAY,
        COLOR_MOB_LIGHT_GREEN,
        COLOR_MOB_STRONG_GREEN,
        COLOR_MOB_LIGHT_BLUE,
        COLOR_MOB_DARK_BLUE,
        COLOR_MOB_YELLOW,
        COLOR_MOB_LIGHT_ORANGE,
        COLOR_MOB_DARK_ORANGE,
        COLOR_MOB_LIGHT_RED,
        COLOR_MOB_RED,
        COLOR_MOB_DARK_RED,
        COLOR_MOB_PURPLE,
        COLOR_MOB_BLACK
    };

    /**
     * Static, so the filter toggles outlive a single screen instance and stay set when the screen
     * is reopened, until resetSessionFilters replaces the array.
     */
    private static boolean[] colorFilterEnabled = createDefaultColorFilters();

    private int selectedTab = TAB_STATUS;
    /**
     * A null value would mean "all dimensions", but ensureSelectedDimension sets this to the
     * player's dimension on every frame.
     */
    private Integer selectedDimension = null;

    private int selectedLogSection = LOG_SECTION_ALL;
    private int selectedSpawnSection = SPAWN_SECTION_ALL;

    /**
     * scroll is the index of the first visible row. horizontalScroll is a pixel offset. Both are
     * shared by every list view and reset to 0 whenever the tab, section, filter or dimension
     * changes.
     */
    private int scroll = 0;
    private int horizontalScroll = 0;

    /**
     * These ids index statusEditText and statusEditDirty, so STATUS_FIELD_COUNT must stay one
     * above the highest id.
     */
    private static final int STATUS_FIELD_GENERATION = 0;
    private static final int STATUS_FIELD_UDEVELOPMENT = 1;
    private static final int STATUS_FIELD_PHASE = 2;
    private static final int STATUS_FIELD_TOTAL_POINTS = 3;
    private static final int STATUS_FIELD_COOLDOWN = 4;

    private static final int STATUS_FIELD_COUNT = 5;

    /**
     * Values stored in editingVectorField to mark which vector input box receives typed digits. -1
     * means none.
     */
    private static final int VECTOR_EDIT_HEALTH = 0;
    private static final int VECTOR_EDIT_SIZE = 1;

    /**
     * Bounds enforced by clampStatusValue while the user edits and again by applyStatusChanges
     * before sending.
     */
    private static final int STATUS_MIN_GENERATION = 0;
    private static final int STATUS_MAX_GENERATION = 5;

    private static final int STATUS_MIN_UDEVELOPMENT = 0;
    private static final int STATUS_MAX_UDEVELOPMENT = 4;

    /**
     * The phase range from -2 to 10 covers 13 values. pointsForPhase and phaseForPoints read the
     * phase table at phase + 2, so index 0 belongs to phase -2 and index 12 to phase 10.
     */
    private static final int STATUS_MIN_PHASE = -2;
    private static final int STATUS_MAX_PHASE = 10;

    private static final int STATUS_MIN_TOTAL_POINTS = -200;
    private static final int STATUS_MAX_TOTAL_POINTS = 2100000000;

    private static final int STATUS_MIN_COOLDOWN = 0;
    private static final int STATUS_MAX_COOLDOWN = 99999;

    /**
     * Text shown in each editable status field. It may briefly hold "" or "-" while the user is
     * typing.
     */
    private final String[] statusEditText = new String[STATUS_FIELD_COUNT];
    /**
     * Marks fields the user changed. These flags are sent as per-field change switches, so
     * untouched fields are not overwritten on the server.
     */
    private final boolean[] statusEditDirty = new boolean[STATUS_FIELD_COUNT];
    private int editingStatusField = -1;
    /**
     * While true, syncStatusEditValues stops copying server values over the typed ones, and the
     * Apply button is drawn.
     */
    private boolean statusEditPending = false;
    /**
     * Starts at Integer.MIN_VALUE so the first sync always treats the dimension as new and clears
     * stale edit state.
     */
    private int statusEditDimension = Integer.MIN_VALUE;

    /**
     * When true, the status tab becomes a full-screen vector view. The title and the top tabs are
     * then hidden and top-tab clicks are ignored.
     */
    private boolean showingVectorStatusPanel = false;
    /**
     * Cleared whenever the vector view is opened or the tab changes, so the next draw centers the
     * map on the player and resets the zoom.
     */
    private boolean vectorMapInitialized = false;

    /**
     * World X and Z shown at the middle of the map. This point is also where the Set button
     * creates a vector.
     */
    private double vectorMapCenterX = 0.0D;
    private double vectorMapCenterZ = 0.0D;
    private double vectorTargetX = 0.0D;
    private double vectorTargetZ = 0.0D;
    /**
     * Map pixels per block. At 0.02, 100 px cover 5000 blocks. The wheel keeps it between 0.01 and
     * 2.0.
     */
    private double vectorMapScale = 0.02D;

    private boolean draggingVectorMap = false;
    /**
     * Mouse position at the previous drag event. A pan moves the map by the difference from this
     * position.
     */
    private int lastVectorMapMouseX = 0;
    private int lastVectorMapMouseY = 0;

    /**
     * Index of the first vector row shown in the left list. It is clamped against the list length
     * each frame in drawVectorLeftPanel.
     */
    private int vectorListScroll = 0;

    private int editingVectorField = -1;
    /**
     * Digit-only buffers for the vector inputs. The key handler appends only '0' to '9' and caps
     * length at 10 and 6 characters.
     */
    private String vectorHealthText = "1000";
    private String vectorSizeText = "200";

    /**
     * String form of the UUID of the entity highlighted from the spawn list, or "" when no glow is
     * active. glowingUntilMillis is the wall-clock end of that glow.
     */
    private String glowingEntityUuid = "";
    private long glowingUntilMillis = 0L;

    private boolean draggingVerticalScrollbar = false;
    private boolean draggingHorizontalScrollbar = false;
    /**
     * Distance from the handle's top or left edge to the mouse at grab time, so dragging keeps the
     * handle under the same point instead of jumping.
     */
    private int verticalDragOffset = 0;
    private int horizontalDragOffset = 0;

    public GuiSRPLog()
    {
        // Opens on the first tab the permissions allow. getFirstAllowedTab falls back to the
        // status tab when none is allowed.
        this.selectedTab = getFirstAllowedTab();
    }

    @Override
    public void func_73866_w_()
    {
        // Closes itself at once by displaying no screen when the mod is disabled on this client.
        if (!ClientPermissionStore.isModEnabled())
        {
            this.field_146297_k.func_147108_a(null);
        }
    }

    @Override
    public boolean func_73868_f()
    {
        // Returns false so the game keeps running while this screen is open.
        return false;
    }

    /**
     * Closing the screen turns off a glow that is still running, as no frame will do it later.
     */
    @Override
    public void func_146281_b()
    {
        // Only a non-empty id names an entity, so an empty string skips the lookup.
        if (this.glowingEntityUuid != null && this.glowingEntityUuid.length() > 0)
        {
            this.setEntityGlowing(this.glowingEntityUuid, false);
        }
    }

    /**
     * Restores the default filter set (all categories on except gray) for every later screen
     * instance.
     */
    public static void resetSessionFilters()
    {
        colorFilterEnabled = createDefaultColorFilters();
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks)
    {
        // Each frame, the background is drawn first so the panels layer on top of it.
        this.func_146276_q_();

        // Permissions and the player's dimension can change while the screen is open. Fixing the
        // tab and dimension before any layout call keeps the offsets below consistent for this
        // frame.
        ensureAllowedSelectedTab();
        ensureSelectedDimension();
        // Runs before drawing so an expired glow is turned off even when the spawning tab is not
        // shown.
        updateGlowingEntity();

        // The vector view uses nearly the whole screen (8 px margins), so the title, the tabs and
        // the dimension label are skipped to leave it room.
        if (!(this.selectedTab == TAB_STATUS && this.showingVectorStatusPanel))
        {
            this.func_73732_a(this.field_146289_q, "SRP Logger", this.field_146294_l / 2, 10, COLOR_WHITE);
            this.drawTopTabs();
            this.drawTopCurrentDimension();
        }

        if (this.selectedTab == TAB_STATUS)
        {
            this.drawStatusPanel();
        }
        else
        {
            this.drawLogPanel();
        }

        // The superclass draws its button list last, so any buttons sit on top of the panels.
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    private void drawLogPanel()
    {
        // Only the spawning tab has the color filter squares. getSectionButtonsTop pushes the
        // section buttons below however many filter rows wrapped.
        if (this.selectedTab == TAB_SPAWNING)
        {
            this.drawColorFilterBar();
            this.drawSpawningSectionButtons();
        }
        else if (this.selectedTab == TAB_CURRENT)
        {
            this.drawLogSectionButtons();
        }

        this.drawSingleLogPanel();
    }

    /**
     * Lays out three side-by-side columns that share one vertical scroll, sized by the longest
     * column, and one horizontal scroll, sized by the widest row in any column.
     */
    private void drawSectionedLogPanel()
    {
        List<SRPLogEntry> entries = ClientLogStore.getCurrentNewestFirst(this.selectedDimension);

        int listLeft = this.getListLeft();
        int listTop = this.getListTop();
        int listRight = this.getListRight();
        int listBottom = this.getListBottom();
        int rowTop = this.getSectionRowsTop();

        int sectionGap = 6;
        int sectionCount = 3;
        // Example: with listLeft 6 and a view right edge of 382, the width is 376 - 12 = 364, each
        // column is 121 px, and its text view is 115 px after the 6 px inner padding.
        int totalWidth = this.getListViewRight() - listLeft - sectionGap * (sectionCount - 1);
        int sectionWidth = Math.max(40, totalWidth / sectionCount);

        int sectionViewWidth = Math.max(1, sectionWidth - 6);

        // The frame reaches 22 px below the list bottom so it also encloses the horizontal
        // scrollbar strip, which runs from height-29 to height-24.
        this.drawBox(listLeft - 5, listTop - 5, listRight + 5, listBottom + 22);

        // On an empty list this returns before any clamping, so the stored scroll offsets are left
        // as they were.
        if (entries.isEmpty())
        {
            this.func_73732_a(this.field_146289_q, t("Todavia no hay registros para esta seccion en la dimension actual.", "No records yet for this section in the current dimension."), this.field_146294_l / 2, this.field_146295_m / 2, 0xAAAAAA);
            this.drawLogFooter();
            this.drawPointSum(entries);
            return;
        }

        ArrayList<List<SRPLogEntry>> sections = this.getSectionedEntries(entries);
        int lineHeight = 13;
        // Rows start below each column's 16 px header band. With 200 px from rowTop to the bottom,
        // 200 / 13 gives 15 whole rows.
        int maxLines = Math.max(1, (listBottom - rowTop) / lineHeight);
        int maxEntries = this.getMaxSectionSize(sections);
        int contentWidth = this.getMaxSectionContentWidth(sections);

        // The shared offset is clamped against the longest column. Shorter columns can then show
        // nothing at a high scroll, and drawSectionColumn's loop just draws no rows.
        this.clampScrollByCount(maxEntries, maxLines);
        this.clampHorizontalScroll(contentWidth, sectionViewWidth);

        this.drawSectionColumn(sections.get(SECTION_LOW), t("Menor de 5", "Less than 5"), listLeft, listTop, rowTop, listBottom, sectionWidth, lineHeight, maxLines);
        this.drawSectionColumn(sections.get(SECTION_HIGH), t("Mayor o igual de 5", "5 or more"), listLeft + sectionWidth + sectionGap, listTop, rowTop, listBottom, sectionWidth, lineHeight, maxLines);
        this.drawSectionColumn(sections.get(SECTION_SPAWN), t("Spawns", "Spawns"), listLeft + (sectionWidth + sectionGap) * 2, listTop, rowTop, listBottom, sectionWidth, lineHeight, maxLines);

        this.drawVerticalScrollbar(maxEntries, maxLines, rowTop, listBottom);
        this.drawHorizontalScrollbar(contentWidth, sectionViewWidth, this.getHorizontalBarLeft(), this.getHorizontalBarRight(), this.getHorizontalBarTop(), this.getHorizontalBarBottom());

        this.func_73731_b(this.field_146289_q, t("Log actual: menor de 5 y mayor o igual de 5 son solo puntos. Spawned es solo aparicion de mobs.", "Current log: less than 5 and 5 or more are points only. Spawned is mob spawn only."), 12, this.field_146295_m - 12, COLOR_DARK_GRAY);
    }

    /**
     * Draws one filtered list for the logs or spawning tab. getSelectedEntries picks the entries,
     * and handleSpawnEntryClick maps clicks back to rows using the same 13 px row height and
     * listTop.
     */
    private void drawSingleLogPanel()
    {
        List<SRPLogEntry> entries = this.getSelectedEntries();

        int listLeft = this.getListLeft();
        int listTop = this.getListTop();
        int listRight = this.getListRight();
        int listBottom = this.getListBottom();
        int viewRight = this.getListViewRight();
        // The text view stops 12 px short of the right margin so the vertical scrollbar strip,
        // from margin-7 to margin-1, is never covered.
        int viewWidth = Math.max(1, viewRight - listLeft);

        this.drawBox(listLeft - 5, listTop - 5, listRight + 5, listBottom + 22);

        if (entries.isEmpty())
        {
            this.func_73732_a(this.field_146289_q, t("Todavia no hay registros para esta seccion en la dimension actual.", "No records yet for this section in the current dimension."), this.field_146294_l / 2, this.field_146295_m / 2, 0xAAAAAA);
            this.drawLogFooter();
            this.drawPointSum(entries);
            return;
        }

        int lineHeight = 13;
        int maxLines = Math.max(1, (listBottom - listTop) / lineHeight);
        int contentWidth = this.calculateMaxEntryWidth(entries);

        // Clamping comes before computing end, so a list that shrank (a filter toggled, or entries
        // dropped by the store) never leaves scroll past the last page.
        this.clampScroll(entries, maxLines);
        this.clampHorizontalScroll(contentWidth, viewWidth);

        // Example: 40 entries, scroll 30 and 15 lines give end = min(40, 45) = 40, so the last
        // page draws 10 rows.
        int end = Math.min(entries.size(), this.scroll + maxLines);
        int y = listTop;

        // Rows are drawn shifted left by horizontalScroll. The scissor clips them to the list box,
        // and it must be switched off again before the scrollbars and footer are drawn.
        this.enableScissor(listLeft, listTop, viewRight, listBottom);

        for (int i = this.scroll; i < end; i++)
        {
            SRPLogEntry entry = entries.get(i);

            // The stripe parity counts from the first visible row, so the band pattern stays fixed
            // on screen while the rows scroll through it.
            if ((i - this.scroll) % 2 == 0)
            {
                // The stripe shifts with the text and spans the widest row plus 8 px, so it still
                // covers long rows when scrolled sideways.
                this.func_73734_a(listLeft - this.horizontalScroll - 2, y - 1, listLeft - this.horizontalScroll + contentWidth + 8, y + lineHeight - 1, 0x33000000);
            }

            this.drawEntryLine(entry, listLeft - this.horizontalScroll, y);
            y += lineHeight;
        }

        this.disableScissor();

        this.drawVerticalScrollbar(entries.size(), maxLines, listTop, listBottom);
        this.drawHorizontalScrollbar(contentWidth, viewWidth, this.getHorizontalBarLeft(), this.getHorizontalBarRight(), this.getHorizontalBarTop(), this.getHorizontalBarBottom());

        this.drawLogFooter();
        this.drawPointSum(entries);
    }

    private void drawLogSectionButtons()
    {
        int y = this.getSectionButtonsTop();
        int h = this.getSmallTabHeight();

        // Button index i is written straight into selectedLogSection on click, so this order must
        // match the LOG_SECTION values.
        this.drawTab(this.getSectionTabX(0), y, this.getSectionTabWidth(), h, t("Todo", "All"), this.selectedLogSection == LOG_SECTION_ALL);
        this.drawTab(this.getSectionTabX(1), y, this.getSectionTabWidth(), h, t("Menos de 5", "Less than 5"), this.selectedLogSection == LOG_SECTION_LOW);
        this.drawTab(this.getSectionTabX(2), y, this.getSectionTabWidth(), h, t("Mayor de 5", "More than 5"), this.selectedLogSection == LOG_SECTION_HIGH);
        this.drawTab(this.getSectionTabX(3), y, this.getSectionTabWidth(), h, t("Mayor de 25", "More than 25"), this.selectedLogSection == LOG_SECTION_VERY_HIGH);
    }

    private void drawSpawningSectionButtons()
    {
        int y = this.getSectionButtonsTop();
        int h = this.getSmallTabHeight();

        this.drawTab(this.getSectionTabX(0), y, this.getSectionTabWidth(), h, t("Todo", "All"), this.selectedSpawnSection == SPAWN_SECTION_ALL);
        this.drawTab(this.getSectionTabX(1), y, this.getSectionTabWidth(), h, t("Normales", "Normal"), this.selectedSpawnSection == SPAWN_SECTION_NORMAL);
        this.drawTab(this.getSectionTabX(2), y, this.getSectionTabWidth(), h, t("Peligrosos", "Dangerous"), this.selectedSpawnSection == SPAWN_SECTION_DANGEROUS);
    }

    /**
     * Squares wrap to a new row when the next one would cross the right margin. getColorFilterRows
     * and handleColorFilterClick repeat exactly this walk, so any layout change must be made in
     * all three places.
     */
    private void drawColorFilterBar()
    {
        int size = this.getColorFilterSquareSize();
        int gap = this.getColorFilterGap();
        int x = this.getMainMargin();
        int y = this.getColorFilterTop();
        int rightLimit = this.field_146294_l - this.getMainMargin();

        for (int i = 0; i < FILTER_COLORS.length; i++)
        {
            if (x + size > rightLimit)
            {
                x = this.getMainMargin();
                y += size + gap;
            }

            this.drawColorFilterSquare(x, y, size, FILTER_COLORS[i], colorFilterEnabled[i]);
            x += size + gap;
        }
    }

    private void drawColorFilterSquare(int x, int y, int size, int color, boolean active)
    {
        // Enabled squares get a white 1 px border, disabled ones a gray border and a red X.
        int border = active ? 0xFFFFFFFF : 0xFF777777;

        // The fill ORs in full alpha because FILTER_COLORS holds plain RGB values.
        this.func_73734_a(x, y, x + size, y + size, 0xFF000000 | color);
        this.func_73734_a(x, y, x + size, y + 1, border);
        this.func_73734_a(x, y + size - 1, x + size, y + size, border);
        this.func_73734_a(x, y, x + 1, y + size, border);
        this.func_73734_a(x + size - 1, y, x + size, y + size, border);

        if (!active)
        {
            this.func_73732_a(this.field_146289_q, "X", x + size / 2, y + 2, COLOR_RED);
        }
    }

    private void drawLogFooter()
    {
    }

    private void drawPointSum(List<SRPLogEntry> entries)
    {
        // The total comes from ClientLogStore's persistent sum, called with a null argument, and
        // not from the rows currently shown.
        long sum = ClientLogStore.getPersistentPointSum(null);
        // A negative number already carries its minus sign, so only positive totals get an
        // explicit "+".
        String sign = sum > 0 ? "+" : "";
        String text = t("Suma: ", "Sum: ") + sign + sum + " pts";
        int color = sum > 0 ? COLOR_GREEN : sum < 0 ? COLOR_RED : COLOR_DARK_GRAY;

        // Right-aligned to the margin, but never placed left of the margin when the text is wider
        // than the screen.
        int x = Math.max(this.getMainMargin(), this.field_146294_l - this.getMainMargin() - this.field_146289_q.func_78256_a(text));
        this.func_73731_b(this.field_146289_q, text, x, this.field_146295_m - 12, color);
    }

    /**
     * Adds the deltas of point entries into a long, so many large int deltas cannot overflow the
     * total. Null entries and delta-0 event entries are skipped.
     */
    private long sumDisplayedPoints(List<SRPLogEntry> entries)
    {
        long sum = 0L;

        for (SRPLogEntry entry : entries)
        {
            if (entry == null || this.isEventLog(entry))
            {
                continue;
            }

            sum += entry.delta;
        }

        return sum;
    }

    private String getSelectedLogSectionTitle()
    {
        if (this.selectedLogSection == SECTION_LOW) return t("menor de 5 puntos", "less than 5 points");
        if (this.selectedLogSection == SECTION_HIGH) return t("mayor o igual de 5 puntos", "5 or more points");
        return t("spawned", "spawned");
    }

    /**
     * Draws one column frame with a header band ending 2 px above rowTop, 1 px side borders and a
     * title that shows the column's own count.
     */
    private void drawSectionColumn(List<SRPLogEntry> entries, String title, int left, int top, int rowTop, int bottom, int width, int lineHeight, int maxLines)
    {
        int right = left + width;

        this.func_73734_a(left, top, right, rowTop - 2, 0x66000000);
        this.func_73734_a(left, top, right, top + 1, 0xFF555555);
        this.func_73734_a(left, rowTop - 3, right, rowTop - 2, 0xFF555555);
        this.func_73734_a(left, top, left + 1, bottom, 0xFF555555);
        this.func_73734_a(right - 1, top, right, bottom, 0xFF555555);

        this.func_73732_a(this.field_146289_q, title + " (" + entries.size() + ")", left + width / 2, top + 4, COLOR_WHITE);

        if (entries.isEmpty())
        {
            this.func_73732_a(this.field_146289_q, t("Sin registros", "No records"), left + width / 2, rowTop + 10, COLOR_DARK_GRAY);
            return;
        }

        // Uses the shared scroll, so every column shows the same row indices. Here contentWidth is
        // this column's widest row and only sizes the stripe, while the horizontal clamp used the
        // widest row across all columns.
        int end = Math.min(entries.size(), this.scroll + maxLines);
        int y = rowTop;
        int contentWidth = this.calculateMaxEntryWidth(entries);

        // The 2 px inset keeps scrolled text off the column borders.
        this.enableScissor(left + 2, rowTop, right - 2, bottom);

        for (int i = this.scroll; i < end; i++)
        {
            SRPLogEntry entry = entries.get(i);

            if ((i - this.scroll) % 2 == 0)
            {
                this.func_73734_a(left + 2 - this.horizontalScroll, y - 1, left + 2 - this.horizontalScroll + contentWidth + 8, y + lineHeight - 1, 0x33000000);
            }

            // Text starts 2 px to the right of the stripe's left edge.
            this.drawEntryLine(entry, left + 4 - this.horizontalScroll, y);
            y += lineHeight;
        }

        this.disableScissor();
    }

    /**
     * Chooses between four views: waiting for data, the vector map, the editable status and the
     * read-only status. The box runs from the margin to height-38 normally, and from 8 to height-8
     * in vector mode.
     */
    private void drawStatusPanel()
    {
        int boxLeft = this.getMainMargin();
        int boxTop = this.showingVectorStatusPanel ? 8 : this.getContentTop();
        int boxRight = this.field_146294_l - this.getMainMargin();
        int boxBottom = this.showingVectorStatusPanel ? this.field_146295_m - 8 : this.field_146295_m - 38;

        this.drawBox(boxLeft, boxTop, boxRight, boxBottom);

        if (!this.showingVectorStatusPanel)
        {
            this.func_73732_a(this.field_146289_q, t("Estado actual", "Current status"), this.field_146294_l / 2, boxTop + 12, COLOR_WHITE);
        }

        int currentDimension = this.getCurrentPlayerDimension();
        SRPStatus status = ClientLogStore.getStatus(currentDimension);

        // No status is known yet for this dimension. In vector mode the Back button is still drawn
        // so the user can leave the view.
        if (status == null)
        {
            if (this.showingVectorStatusPanel)
            {
                int[] back = this.getStatusVectorBackButtonRect(boxLeft, boxTop);
                this.drawTab(back[0], back[1], back[2], back[3], t("Volver", "Back"), false);
            }

            this.func_73732_a(this.field_146289_q, t("Esperando datos de esta dimension...", "Waiting for data from this dimension..."), this.field_146294_l / 2, this.field_146295_m / 2, 0xAAAAAA);
            return;
        }

        // If the vectors permission was withdrawn while the view was open, the code falls back to
        // the normal status view for this and later frames.
        if (this.showingVectorStatusPanel)
        {
            if (!ClientPermissionStore.canViewVectors())
            {
                this.showingVectorStatusPanel = false;
            }
            else
            {
                // Clearing the focused status field makes typed digits go only to the vector
                // inputs while the map is shown.
                this.editingStatusField = -1;
                this.drawVectorStatusPanel(status, boxLeft, boxTop, boxRight, boxBottom);
                return;
            }
        }

        // Without the status permission only a notice is drawn. The Vectors button is still
        // offered when vectors may be viewed, which is why the tab itself stays visible.
        if (!ClientPermissionStore.canViewStatus())
        {
            this.editingStatusField = -1;
            this.func_73732_a(this.field_146289_q, t("El acceso a Status esta deshabilitado.", "Status access is disabled."), this.field_146294_l / 2, boxTop + 48, COLOR_DARK_GRAY);
            if (ClientPermissionStore.canViewVectors())
            {
                this.drawStatusVectorButton(boxRight, boxTop);
            }
            return;
        }

        // Sync runs before drawing, so the edit buffers show the current server values unless the
        // user has pending edits.
        if (status.canEditStatus)
        {
            this.syncStatusEditValues(status, currentDimension);
            this.drawEditableStatusPanel(status, boxLeft, boxTop, boxRight, boxBottom);
        }
        else
        {
            this.editingStatusField = -1;
            this.drawReadOnlyStatusPanel(status, boxLeft, boxTop, boxRight, boxBottom);
        }

        if (ClientPermissionStore.canViewVectors())
        {
            this.drawStatusVectorButton(boxRight, boxTop);
        }
    }

    /**
     * Rows are 16 px apart. The generation and UB development rows appear only when the server
     * reports support for them. value() shows "?" for the -999 unknown marker.
     */
    private void drawReadOnlyStatusPanel(SRPStatus status, int boxLeft, int boxTop, int boxRight, int boxBottom)
    {
        int x = boxLeft + 24;
        int y = boxTop + 42;

        this.func_73731_b(this.field_146289_q, t("Fase: ", "Phase: ") + value(status.phase), x, y, COLOR_GRAY);
        y += 16;
        this.func_73731_b(this.field_146289_q, t("Total de puntos: ", "Total points: ") + this.formatNumberWithCommas(status.totalPoints), x, y, COLOR_GREEN);
        y += 16;
        this.func_73731_b(this.field_146289_q, "Cooldown: " + this.formatNumberWithCommas(status.phaseCooldown), x, y, COLOR_GRAY);
        y += 16;
        if (ClientPermissionStore.supportsGeneration())
        {
            this.func_73731_b(this.field_146289_q, t("Generacion: ", "Generation: ") + value(status.generation), x, y, COLOR_GRAY);
            y += 16;
        }
        if (ClientPermissionStore.supportsUDevelopment())
        {
            this.func_73731_b(this.field_146289_q, "UB. Development: " + value(status.udevelopmentLevel), x, y, COLOR_GRAY);
        }
    }

    /**
     * Rows are 20 px apart, in the order phase, total points, cooldown, generation.
     * handleStatusEditClick walks the same order with the same step, so the two must stay in sync
     * or clicks land on the wrong field.
     */
    private void drawEditableStatusPanel(SRPStatus status, int boxLeft, int boxTop, int boxRight, int boxBottom)
    {
        int labelX = boxLeft + 24;
        int y = boxTop + 42;

        this.drawStatusEditRow(STATUS_FIELD_PHASE, t("Fase:", "Phase:"), labelX, y, true);
        y += 20;
        this.drawStatusEditRow(STATUS_FIELD_TOTAL_POINTS, t("Total de puntos:", "Total points:"), labelX, y, false);
        y += 20;
        this.drawStatusEditRow(STATUS_FIELD_COOLDOWN, "Cooldown:", labelX, y, false);
        y += 20;
        if (ClientPermissionStore.supportsGeneration())
        {
            this.drawStatusEditRow(STATUS_FIELD_GENERATION, t("Generacion:", "Generation:"), labelX, y, true);
            y += 20;
        }
        if (ClientPermissionStore.supportsUDevelopment())
        {
            // UB development stays read-only here. applyStatusChanges sends it back unchanged with
            // its change flag off.
            this.func_73731_b(this.field_146289_q, "UB. Development: " + value(status.udevelopmentLevel), labelX, y + 5, COLOR_GRAY);
        }

        if (this.statusEditPending)
        {
            int[] button = this.getApplyButtonRect(boxLeft, boxBottom);
            this.drawTab(button[0], button[1], button[2], button[3], "Apply changes", true);
        }
    }

    /**
     * Draws a label, an input box at labelX+170 and, when arrows is true, 14 px step buttons: one
     * 18 px left of the box (a 4 px gap) and one 4 px right of it. handleStatusEditClick rebuilds
     * the same arrow rectangles.
     */
    private void drawStatusEditRow(int field, String label, int labelX, int y, boolean arrows)
    {
        int[] box = this.getStatusFieldRect(field, labelX, y);

        this.func_73731_b(this.field_146289_q, label, labelX, y + 5, COLOR_GRAY);

        if (arrows)
        {
            this.drawSmallStatusButton(box[0] - 18, box[1], 14, box[3], "<");
            this.drawSmallStatusButton(box[0] + box[2] + 4, box[1], 14, box[3], ">");
        }

        // A white border marks the field that receives typed keys.
        int border = this.editingStatusField == field ? 0xFFFFFFFF : 0xFF777777;
        this.func_73734_a(box[0], box[1], box[0] + box[2], box[1] + box[3], 0xAA111111);
        this.func_73734_a(box[0], box[1], box[0] + box[2], box[1] + 1, border);
        this.func_73734_a(box[0], box[1] + box[3] - 1, box[0] + box[2], box[1] + box[3], border);
        this.func_73734_a(box[0], box[1], box[0] + 1, box[1] + box[3], border);
        this.func_73734_a(box[0] + box[2] - 1, box[1], box[0] + box[2], box[1] + box[3], border);

        String text = this.getStatusEditDisplayText(field);

        // Total points is drawn green, matching the read-only view.
        int textColor = field == STATUS_FIELD_TOTAL_POINTS ? COLOR_GREEN : COLOR_WHITE;
        this.func_73731_b(this.field_146289_q, text, box[0] + 4, box[1] + 5, textColor);
    }

    private void drawSmallStatusButton(int x, int y, int w, int h, String text)
    {
        this.func_73734_a(x, y, x + w, y + h, 0xAA222222);
        this.func_73734_a(x, y, x + w, y + 1, 0xFF777777);
        this.func_73734_a(x, y + h - 1, x + w, y + h, 0xFF777777);
        this.func_73734_a(x, y, x + 1, y + h, 0xFF777777);
        this.func_73734_a(x + w - 1, y, x + w, y + h, 0xFF777777);
        this.func_73732_a(this.field_146289_q, text, x + w / 2, y + 5, COLOR_WHITE);
    }

    /**
     * Puts an "All" tab first except on the status tab, then one tab per detected dimension,
     * wrapping to a new row 2 px lower when a tab would cross the right margin.
     * getDimensionTabRows and handleDimensionTabClick repeat this walk.
     */
    private void drawDimensionTabs()
    {
        List<Integer> dimensions = ClientLogStore.getDetectedDimensions();

        if (dimensions.isEmpty())
        {
            this.func_73731_b(this.field_146289_q, t("Sin dimensiones detectadas.", "No dimensions detected."), this.getMainMargin(), this.getDimensionTabsTop() + 2, COLOR_DARK_GRAY);
            return;
        }

        int x = this.getMainMargin();
        int y = this.getDimensionTabsTop();
        int tabW = this.getDimensionTabWidth();
        int tabH = this.getDimensionTabHeight();
        int gap = this.getButtonGap();

        if (this.selectedTab != TAB_STATUS)
        {
            this.drawTab(x, y, tabW, tabH, t("Todas", "All"), this.selectedDimension == null);
            x += tabW + gap;
        }

        for (Integer dimension : dimensions)
        {
            if (x + tabW > this.field_146294_l - this.getMainMargin())
            {
                x = this.getMainMargin();
                y += tabH + 2;
            }

            // Compares int values because selectedDimension and the list items are separate
            // Integer objects.
            boolean active = this.selectedDimension != null && this.selectedDimension.intValue() == dimension.intValue();
            this.drawTab(x, y, tabW, tabH, this.getDimensionTabText(dimension), active);
            x += tabW + gap;
        }
    }

    /**
     * Top edge of the main content. Status: 29 + 18 + 10 = 57. Logs: section buttons at 53, plus
     * 16 + 4, gives 73. Spawning: below the filter rows, so usually 69 + 20 = 89.
     */
    private int getContentTop()
    {
        if (this.selectedTab == TAB_STATUS)
        {
            return this.getTopTabY() + this.getTopTabHeight() + 10;
        }

        return this.getSectionButtonsTop() + this.getSmallTabHeight() + 4;
    }

    private int getDimensionTabsTop()
    {
        return this.getTopTabY() + this.getTopTabHeight() + 5;
    }

    private int getDimensionTabsBottom()
    {
        // Each dimension tab row takes the tab height plus a 2 px gap.
        return this.getDimensionTabsTop() + this.getDimensionTabRows() * (this.getDimensionTabHeight() + 2);
    }

    /**
     * Counts rows by repeating drawDimensionTabs' wrap walk without drawing. An empty list still
     * counts as one row because a message line is drawn in its place.
     */
    private int getDimensionTabRows()
    {
        List<Integer> dimensions = ClientLogStore.getDetectedDimensions();

        if (dimensions.isEmpty())
        {
            return 1;
        }

        int rows = 1;
        int x = this.getMainMargin();
        int tabW = this.getDimensionTabWidth();
        int gap = this.getButtonGap();

        if (this.selectedTab != TAB_STATUS)
        {
            x += tabW + gap;
        }

        for (Integer ignored : dimensions)
        {
            if (x + tabW > this.field_146294_l - this.getMainMargin())
            {
                x = this.getMainMargin();
                rows++;
            }

            x += tabW + gap;
        }

        return rows;
    }

    private int getLogSectionButtonsTop()
    {
        return this.getSectionButtonsTop();
    }

    /**
     * On the spawning tab the buttons sit 4 px below the last filter row. Elsewhere they sit at 29
     * + 18 + 6 = 53.
     */
    private int getSectionButtonsTop()
    {
        if (this.selectedTab == TAB_SPAWNING)
        {
            return this.getColorFilterBottom() + 4;
        }

        return this.getTopTabY() + this.getTopTabHeight() + 6;
    }

    private int getColorFilterTop()
    {
        return this.getTopTabY() + this.getTopTabHeight() + 6;
    }

    private int getColorFilterBottom()
    {
        // The last row's trailing gap is subtracted. Example: one row gives 53 + 17 - 5 = 65, and
        // the section buttons then start at 69.
        return this.getColorFilterTop() + this.getColorFilterRows() * (this.getColorFilterSquareSize() + this.getColorFilterGap()) - this.getColorFilterGap();
    }

    /**
     * Repeats the wrap walk of drawColorFilterBar. With 13 squares on a 17 px pitch, a 6 px margin
     * needs 6 + 12*17 + 12 = 222 px of width for one row, so narrower screens wrap.
     */
    private int getColorFilterRows()
    {
        int rows = 1;
        int size = this.getColorFilterSquareSize();
        int gap = this.getColorFilterGap();
        int x = this.getMainMargin();
        int rightLimit = this.field_146294_l - this.getMainMargin();

        for (int i = 0; i < FILTER_COLORS.length; i++)
        {
            if (x + size > rightLimit)
            {
                x = this.getMainMargin();
                rows++;
            }

            x += size + gap;
        }

        return rows;
    }

    private int getColorFilterSquareSize()
    {
        return 12;
    }

    private int getColorFilterGap()
    {
        return 5;
    }

    private String getDimensionTabText(Integer dimension)
    {
        // Shortens the name to a length chosen from the tab width, so the label fits inside it.
        return shorten(ClientLogStore.getDimensionName(dimension), this.getDimensionTabTextMaxLength());
    }

    /**
     * Forces the selection to the player's current dimension and zeroes both scroll offsets only
     * when it actually changes. Because this runs each frame, a null "All" selection lasts at most
     * until the next draw.
     */
    private void ensureSelectedDimension()
    {
        int currentDimension = this.getCurrentPlayerDimension();

        if (this.selectedDimension == null || this.selectedDimension.intValue() != currentDimension)
        {
            this.selectedDimension = Integer.valueOf(currentDimension);
            this.scroll = 0;
            this.horizontalScroll = 0;
        }
    }

    /**
     * Spawning uses the list for the player's dimension, and the logs tab passes null to the
     * store. Each call rebuilds a filtered copy, and the draw, click, drag and wheel code all call
     * it.
     */
    private List<SRPLogEntry> getSelectedEntries()
    {
        int currentDimension = this.getCurrentPlayerDimension();

        if (this.selectedTab == TAB_SPAWNING)
        {
            return this.filterBySelectedSpawnSection(ClientLogStore.getCurrentNewestFirst(currentDimension));
        }

        return this.filterBySelectedLogSection(ClientLogStore.getCurrentNewestFirst(null));
    }

    /**
     * Drops nulls and delta-0 event entries, then keeps by absolute delta. Low is 1 to 4, High is
     * 5 or more, Very high is 25 or more, so Very high is a subset of High. Example: delta -7
     * gives abs 7, shown under All and High but not Very high.
     */
    private List<SRPLogEntry> filterBySelectedLogSection(List<SRPLogEntry> entries)
    {
        List<SRPLogEntry> result = new ArrayList<SRPLogEntry>();

        for (SRPLogEntry entry : entries)
        {
            if (entry == null || this.isEventLog(entry))
            {
                continue;
            }

            int abs = Math.abs(entry.delta);

            if (this.selectedLogSection == LOG_SECTION_ALL)
            {
                result.add(entry);
            }
            else if (this.selectedLogSection == LOG_SECTION_LOW && abs > 0 && abs < 5)
            {
                result.add(entry);
            }
            else if (this.selectedLogSection == LOG_SECTION_HIGH && abs >= 5)
            {
                result.add(entry);
            }
            else if (this.selectedLogSection == LOG_SECTION_VERY_HIGH && abs >= 25)
            {
                result.add(entry);
            }
        }

        return result;
    }

    /**
     * Keeps only spawn events that are not hidden and whose mob color category is enabled, then
     * splits them by isDangerousSpawn for the Normal and Dangerous buttons.
     */
    private List<SRPLogEntry> filterBySelectedSpawnSection(List<SRPLogEntry> entries)
    {
        List<SRPLogEntry> result = new ArrayList<SRPLogEntry>();

        for (SRPLogEntry entry : entries)
        {
            if (entry == null || !this.isSpawnEvent(entry) || this.isHiddenSpawnLog(entry) || !this.isEntryColorEnabled(entry))
            {
                continue;
            }

            boolean dangerous = this.isDangerousSpawn(entry);

            if (this.selectedSpawnSection == SPAWN_SECTION_ALL)
            {
                result.add(entry);
            }
            else if (this.selectedSpawnSection == SPAWN_SECTION_NORMAL && !dangerous)
            {
                result.add(entry);
            }
            else if (this.selectedSpawnSection == SPAWN_SECTION_DANGEROUS && dangerous)
            {
                result.add(entry);
            }
        }

        return result;
    }

    private void drawTopCurrentDimension()
    {
        String text = t("Dim: ", "Dim: ") + shorten(this.getCurrentPlayerDimensionName(), this.getTopDimensionNameMaxLength());
        int x = this.field_146294_l - this.getMainMargin() - this.field_146289_q.func_78256_a(text);

        // Drawn only when its left edge is more than 50 px right of center, so it cannot overlap
        // the centered title on narrow screens.
        if (x > this.field_146294_l / 2 + 50)
        {
            this.func_73731_b(this.field_146289_q, text, x, 12, COLOR_DARK_GRAY);
        }
    }

    /**
     * Reads the game's language code and treats any code starting with "es" as Spanish. Any
     * failure while reading it, for example settings not yet loaded, falls back to English.
     */
    private boolean isSpanish()
    {
        try
        {
            String language = Minecraft.func_71410_x().field_71474_y.field_74363_ab;
            return language != null && language.toLowerCase().startsWith("es");
        }
        catch (Throwable ignored)
        {
            return false;
        }
    }

    /**
     * Picks the Spanish or English text for every label. It is evaluated for each string on each
     * frame, so a language change shows up at once.
     */
    private String t(String spanish, String english)
    {
        return this.isSpanish() ? spanish : english;
    }

    /**
     * An entry with delta 0 changed no points and is treated as an event. Null returns false so
     * callers can test it without guarding.
     */
    private boolean isEventLog(SRPLogEntry entry)
    {
        if (entry == null)
        {
            return false;
        }

        return entry.delta == 0;
    }

    /**
     * Only delta-0 entries qualify. With a mob id and a position, a spawn keyword in the cause is
     * enough. Otherwise the cause must also name a parasite structure. Example: "Nidus aparecio"
     * with no mob id gives true, while "zombie spawn" with no mob id gives false. Accents are
     * stripped first so "apareció" matches.
     */
    private boolean isSpawnEvent(SRPLogEntry entry)
    {
        if (entry == null || entry.delta != 0)
        {
            return false;
        }

        String lower = entry.possibleCause == null ? "" : this.noAccents(entry.possibleCause).toLowerCase();

        if (entry.mobId != null && entry.mobId.length() > 0 && entry.hasPosition)
        {
            return lower.contains("aparecio") || lower.contains("aparicion") || lower.contains("spawn");
        }

        return (lower.contains("aparecio") || lower.contains("aparicion") || lower.contains("spawn"))
                && (lower.contains("parasito") || lower.contains("dispatcher") || lower.contains("nidus") || lower.contains("beckon") || lower.contains("nexus") || lower.contains("cyst"));
    }

    private boolean isHiddenSpawnLog(SRPLogEntry entry)
    {
        if (entry == null)
        {
            return false;
        }

        // The id comes from the entry's mob id if present, otherwise from the first registry id
        // found in the cause text. Both are lowercased for the checks below.
        String id = entry.mobId != null && entry.mobId.length() > 0 ? this.cleanRegistryId(entry.mobId).toLowerCase() : this.extractFirstSRPId(this.noAccents(entry.possibleCause)).toLowerCase();
        String name = entry.mobName == null ? "" : this.noAccents(entry.mobName).toLowerCase();
        String cause = entry.possibleCause == null ? "" : this.noAccents(entry.possibleCause).toLowerCase();

        // Hides gore, wave, toxic gas and remains entries by exact id, by substring of the id, or
        // by text in the name or cause. The contains checks are broader than the equals checks, so
        // "remain" already covers "remains".
        return id.equals("gore")
                || id.equals("wave")
                || id.equals("toxicgas")
                || id.equals("toxic_gas")
                || id.equals("toxicgascloud")
                || id.equals("toxic_gas_cloud")
                || id.equals("remain")
                || id.equals("remains")
                || id.contains("toxicgas")
                || id.contains("toxic_gas")
                || id.contains("remain")
                || name.contains("toxic gas")
                || name.contains("remain")
                || cause.contains("toxic gas")
                || cause.contains("remain");
    }

    /**
     * Every category starts enabled except gray, so gray-colored entries stay hidden in the
     * spawning list until that square is switched on.
     */
    private static boolean[] createDefaultColorFilters()
    {
        boolean[] result = new boolean[FILTER_COLORS.length];

        for (int i = 0; i < result.length; i++)
        {
            result[i] = FILTER_COLORS[i] != COLOR_MOB_GRAY;
        }

        return result;
    }

    /**
     * Entries with no mob information, and entries whose color is not in FILTER_COLORS, always
     * pass. Only a recognised category can be switched off.
     */
    private boolean isEntryColorEnabled(SRPLogEntry entry)
    {
        if (!this.shouldApplyColorFilter(entry))
        {
            return true;
        }

        int color = this.getEntryFilterColor(entry);
        int index = this.getFilterColorIndex(color);
        if (index < 0)
        {
            return true;
        }

        return colorFilterEnabled[index];
    }

    /**
     * Decides whether an entry carries mob information: it is a spawn event, or it has a mob id or
     * mob name that is not a placeholder, or its cause holds a registry id or a known mob word.
     */
    private boolean shouldApplyColorFilter(SRPLogEntry entry)
    {
        if (entry == null)
        {
            return false;
        }

        if (this.isSpawnEvent(entry))
        {
            return true;
        }

        String cause = this.noAccents(entry.possibleCause);

        if (entry.mobId != null && entry.mobId.trim().length() > 0 && !this.isUnknownMobText(entry.mobId))
        {
            return true;
        }

        if (entry.mobName != null && entry.mobName.trim().length() > 0 && !this.isUnknownMobText(entry.mobName))
        {
            return true;
        }

        if (this.extractFirstSRPId(cause).length() > 0)
        {
            return true;
        }

        return this.containsKnownMobTokenForFilter(cause);
    }

    /**
     * Null, blank and the placeholder words in either language all count as unknown. Accents are
     * stripped first so accented spellings match too.
     */
    private boolean isUnknownMobText(String text)
    {
        if (text == null)
        {
            return true;
        }

        String lower = this.noAccents(text).trim().toLowerCase();
        return lower.length() == 0 || lower.equals("desconocido") || lower.equals("unknown") || lower.equals("sin causa") || lower.equals("no cause");
    }

    /**
     * These are plain substring tests on the accent-free lowercase text, so a token also matches
     * inside a longer word.
     */
    private boolean containsKnownMobTokenForFilter(String text)
    {
        if (text == null)
        {
            return false;
        }

        String lower = this.noAccents(text).toLowerCase();
        return lower.contains("srparasites:")
                || lower.contains("cyst")
                || lower.contains("beckon")
                || lower.contains("nexus")
                || lower.contains("dispatcher")
                || lower.contains("nidus")
                || lower.contains("rupter")
                || lower.contains("worker")
                || lower.contains("moving flesh")
                || lower.contains("carrier")
                || lower.contains("host")
                || lower.contains("mangler")
                || lower.contains("feral")
                || lower.contains("assimilated")
                || lower.contains("asimilado")
                || lower.contains("primitive")
                || lower.contains("adapted")
                || lower.contains("pure")
                || lower.contains("preeminent")
                || lower.contains("ancient")
                || lower.contains("longarms")
                || lower.contains("reeker")
                || lower.contains("summoner")
                || lower.contains("manducater")
                || lower.contains("yelloweye")
                || lower.contains("arachnida")
                || lower.contains("bolster")
                || lower.contains("vermin")
                || lower.contains("warden")
                || lower.contains("marauder")
                || lower.contains("vigilante")
                || lower.contains("overseer")
                || lower.contains("monarch")
                || lower.contains("grunt")
                || lower.contains("bogle")
                || lower.contains("haunter")
                || lower.contains("wraith")
                || lower.contains("dreadnaut")
                || lower.contains("overlord");
    }

    /**
     * Derives the id and name the same way buildCauseSegments does. When both are empty, the
     * shortened cause text is used as the name, so a mob word in it can still select a category.
     */
    private int getEntryFilterColor(SRPLogEntry entry)
    {
        if (entry == null)
        {
            return COLOR_MOB_GRAY;
        }

        String cause = this.noAccents(entry.possibleCause);
        String id = this.getEntryMobId(entry, cause);
        String name = this.getEntryMobName(entry, id);

        if (name.length() == 0)
        {
            name = this.shortenCause(this.removeNearCoords(cause));
        }

        return this.getMobCategoryColor(id, name);
    }

    /**
     * A linear search by value that returns -1 when the color is not a filter color.
     */
    private int getFilterColorIndex(int color)
    {
        for (int i = 0; i < FILTER_COLORS.length; i++)
        {
            if (FILTER_COLORS[i] == color)
            {
                return i;
            }
        }

        return -1;
    }

    /**
     * Dangerous means the normalized key falls in one of the listed categories. The gray, green,
     * light blue and yellow categories are not checked here, so those spawns count as normal.
     */
    private boolean isDangerousSpawn(SRPLogEntry entry)
    {
        if (entry == null)
        {
            return false;
        }

        String cause = this.noAccents(entry.possibleCause);
        String id = this.getEntryMobId(entry, cause);
        String name = this.getEntryMobName(entry, id);
        String key = this.normalizeMobKey(id, name);

        return this.isAssimilatedEnderman(key)
                || this.isAncientOrDerivedMob(key)
                || this.isPreeminentMob(key)
                || this.isDarkBlueMob(key)
                || this.isLightOrangeMob(key)
                || this.isPrimitiveMob(key)
                || this.isAdaptedMob(key)
                || this.isPureMob(key)
                || this.isNexusMob(key);
    }

    /**
     * Prefers the player's world, then the loaded world, and falls back to 0 when neither exists,
     * for example while the world is loading.
     */
    private int getCurrentPlayerDimension()
    {
        Minecraft mc = Minecraft.func_71410_x();

        if (mc.field_71439_g != null && mc.field_71439_g.field_70170_p != null)
        {
            return mc.field_71439_g.field_70170_p.field_73011_w.getDimension();
        }

        if (mc.field_71441_e != null)
        {
            return mc.field_71441_e.field_73011_w.getDimension();
        }

        return 0;
    }

    /**
     * Uses the world's own dimension type name when it is available and not blank. Any exception
     * or blank name falls back to ClientLogStore's name for the numeric id.
     */
    private String getCurrentPlayerDimensionName()
    {
        Minecraft mc = Minecraft.func_71410_x();

        try
        {
            if (mc.field_71439_g != null && mc.field_71439_g.field_70170_p != null && mc.field_71439_g.field_70170_p.field_73011_w != null)
            {
                String name = mc.field_71439_g.field_70170_p.field_73011_w.func_186058_p().func_186065_b();
                if (name != null && name.trim().length() > 0)
                {
                    return name.trim();
                }
            }
        }
        catch (Exception ignored)
        {
        }

        return ClientLogStore.getDimensionName(this.getCurrentPlayerDimension());
    }

    /**
     * Each entry goes to at most one section: point entries by absolute delta (1 to 4 low, 5 or
     * more high), and delta-0 entries only if they are visible spawn events. Other events are
     * dropped.
     */
    private ArrayList<List<SRPLogEntry>> getSectionedEntries(List<SRPLogEntry> entries)
    {
        ArrayList<List<SRPLogEntry>> sections = new ArrayList<List<SRPLogEntry>>();
        sections.add(new ArrayList<SRPLogEntry>());
        sections.add(new ArrayList<SRPLogEntry>());
        sections.add(new ArrayList<SRPLogEntry>());

        for (SRPLogEntry entry : entries)
        {
            int abs = Math.abs(entry.delta);

            if (!this.isEventLog(entry) && abs > 0 && abs < 5)
            {
                sections.get(SECTION_LOW).add(entry);
            }
            else if (!this.isEventLog(entry) && abs >= 5)
            {
                sections.get(SECTION_HIGH).add(entry);
            }
            else if (this.isSpawnEvent(entry) && !this.isHiddenSpawnLog(entry))
            {
                sections.get(SECTION_SPAWN).add(entry);
            }
        }

        return sections;
    }

    private int getMaxSectionSize(ArrayList<List<SRPLogEntry>> sections)
    {
        int max = 0;

        for (List<SRPLogEntry> section : sections)
        {
            if (section.size() > max)
            {
                max = section.size();
            }
        }

        return max;
    }

    private int getMaxSectionContentWidth(ArrayList<List<SRPLogEntry>> sections)
    {
        int max = 0;

        for (List<SRPLogEntry> section : sections)
        {
            int width = this.calculateMaxEntryWidth(section);
            if (width > max)
            {
                max = width;
            }
        }

        return max;
    }

    /**
     * Draws each segment in turn and advances x by its measured width. Mob-name segments get a 1
     * px underline at y+9, with black swapped to white so the line stays visible.
     */
    private void drawEntryLine(SRPLogEntry entry, int x, int y)
    {
        List<TextSegment> segments = this.buildEntrySegments(entry);

        for (TextSegment segment : segments)
        {
            int segmentWidth = this.field_146289_q.func_78256_a(segment.text);

            if (segment.outlined)
            {
                this.drawOutlinedString(segment.text, x, y, segment.color, segment.outlineColor);
            }
            else
            {
                this.func_73731_b(this.field_146289_q, segment.text, x, y, segment.color);
            }

            if (segment.underlined && segmentWidth > 0)
            {
                int underlineColor = segment.color == COLOR_MOB_BLACK ? COLOR_MOB_OUTLINE_WHITE : segment.color;
                this.func_73734_a(x, y + 9, x + segmentWidth, y + 10, 0xFF000000 | underlineColor);
            }

            x += segmentWidth;
        }
    }

    /**
     * Four copies offset by 1 px in each direction form the outline, and the main text drawn last
     * covers the middle.
     */
    private void drawOutlinedString(String text, int x, int y, int color, int outlineColor)
    {
        this.func_73731_b(this.field_146289_q, text, x - 1, y, outlineColor);
        this.func_73731_b(this.field_146289_q, text, x + 1, y, outlineColor);
        this.func_73731_b(this.field_146289_q, text, x, y - 1, outlineColor);
        this.func_73731_b(this.field_146289_q, text, x, y + 1, outlineColor);
        this.func_73731_b(this.field_146289_q, text, x, y, color);
    }

    /**
     * Each entry's segments are rebuilt just to measure them, so the cost grows with list length
     * every frame and on every scroll event.
     */
    private int calculateMaxEntryWidth(List<SRPLogEntry> entries)
    {
        int max = 0;

        for (SRPLogEntry entry : entries)
        {
            int width = this.calculateEntryWidth(entry);
            if (width > max)
            {
                max = width;
            }
        }

        return max;
    }

    private int calculateEntryWidth(SRPLogEntry entry)
    {
        int result = 0;

        for (TextSegment segment : this.buildEntrySegments(entry))
        {
            result += this.field_146289_q.func_78256_a(segment.text);
        }

        return result;
    }

    /**
     * Builds "[time] +5 pts | cause: … | Phase: 2". Events show a yellow "event" instead of
     * points, and a phase of -999 shows as "?". A negative delta already carries its minus, so
     * sign is only added for positive values.
     */
    private List<TextSegment> buildEntrySegments(SRPLogEntry entry)
    {
        List<TextSegment> segments = new ArrayList<TextSegment>();
        String time = ClientLogStore.formatSessionElapsed(entry.timeMillis);
        String sign = entry.delta > 0 ? "+" : "";
        String phaseText = entry.phase == -999 ? "?" : String.valueOf(entry.phase);
        boolean eventLog = this.isEventLog(entry);
        int pointColor = eventLog ? COLOR_YELLOW : entry.delta >= 0 ? COLOR_GREEN : COLOR_RED;

        segments.add(new TextSegment("[" + time + "] ", COLOR_DARK_GRAY));
        segments.add(new TextSegment(eventLog ? t("evento", "event") : sign + entry.delta + " pts", pointColor));
        segments.add(new TextSegment(" | ", COLOR_DARK_GRAY));
        segments.add(new TextSegment(t("causa: ", "cause: "), COLOR_WHITE));
        segments.addAll(this.buildCauseSegments(entry));
        segments.add(new TextSegment(t(" | Fase: ", " | Phase: "), COLOR_DARK_GRAY));
        segments.add(new TextSegment(phaseText, COLOR_GRAY));

        return segments;
    }

    /**
     * Tries the cause patterns in a fixed order and returns at the first match, so order matters.
     * Example: any cause with "+" or " x" is taken as a breakdown before the kill or death checks.
     * "bloque asimilado" skips the block branch because of the "asimil" test and reaches the
     * assimilation branch.
     */
    private List<TextSegment> buildCauseSegments(SRPLogEntry entry)
    {
        List<TextSegment> segments = new ArrayList<TextSegment>();
        // Each match runs on the accent-free lowercase cause. The shortened text, with coordinates
        // and prefixes removed, is what gets shown.
        String cause = this.noAccents(entry == null ? "" : entry.possibleCause);
        String lower = cause.toLowerCase();
        String id = this.getEntryMobId(entry, cause);
        String mobName = this.getEntryMobName(entry, id);
        String clean = this.shortenCause(this.removeNearCoords(cause));
        String cleanLower = clean.toLowerCase();

        // Spawn events always render as mob name plus "spawned", whatever else the cause says.
        if (entry != null && this.isSpawnEvent(entry))
        {
            this.addMobAction(segments, mobName, id, clean, "aparecio", COLOR_MOB_LIGHT_BLUE);
            return segments;
        }

        if (this.isBreakdownCause(lower))
        {
            segments.addAll(this.buildBreakdownCauseSegments(clean));
            return segments;
        }

        if (lower.contains("mato mob") || lower.contains("killed mob"))
        {
            this.addMobAction(segments, mobName, id, clean, "mato", COLOR_RED);
            segments.add(new TextSegment(" mob", COLOR_GRAY));
            return segments;
        }

        // The leading space in " murio" and " died" requires a word before the verb, which
        // addMobAction then uses as the name when no mob name is known.
        if (lower.contains(" murio") || lower.contains(" died") || lower.contains("parasito murio") || lower.contains("parasite died") || lower.contains("muerte de parasito") || lower.contains("parasito muerto"))
        {
            // With a known name, or text ending in the verb, the name is shown before the action.
            // Otherwise a generic "parasite died" is shown.
            if (mobName.length() > 0 || cleanLower.endsWith(" murio") || cleanLower.endsWith(" died"))
            {
                this.addMobAction(segments, mobName, id, clean, "murio", COLOR_RED);
                return segments;
            }

            segments.add(new TextSegment(t("parasito ", "parasite "), COLOR_GRAY));
            segments.add(new TextSegment(t("murio", "died"), COLOR_RED));
            return segments;
        }

        if (lower.contains("mob muerto") || lower.contains("mob murio") || lower.contains("killed mob") || lower.contains("matando un mob"))
        {
            segments.add(new TextSegment("mob ", COLOR_GRAY));
            segments.add(new TextSegment(t("muerto", "dead"), COLOR_RED));
            return segments;
        }

        // Any cause containing "despawn" is shown as the adapted despawn label.
        if (lower.contains("adapted despawn") || lower.contains("adapted parasite") || lower.contains("despawneo") || lower.contains("despawn"))
        {
            segments.add(new TextSegment("adapted", COLOR_ORANGE));
            segments.add(new TextSegment(" despawn", COLOR_GRAY));
            return segments;
        }

        if (lower.contains("indeterminado") || lower.contains("undetermined") || lower.contains("sin causa") || lower.contains("no cause"))
        {
            segments.add(new TextSegment(t("indeterminado", "undetermined"), COLOR_DARK_GRAY));
            return segments;
        }

        if (lower.contains("dorm") || lower.contains("sleep"))
        {
            segments.add(new TextSegment(t("jugador ", "player "), COLOR_GRAY));
            segments.add(new TextSegment(t("durmio", "slept"), COLOR_YELLOW));
            return segments;
        }

        if (lower.contains("lure") || lower.contains("carcass"))
        {
            segments.add(new TextSegment("lure/carcass", COLOR_ORANGE));
            segments.add(new TextSegment(t(" usado", " used"), COLOR_GRAY));
            return segments;
        }

        if ((lower.contains("bloque") || lower.contains("block")) && !lower.contains("asimil"))
        {
            segments.add(new TextSegment(t("bloque roto", "broken block"), COLOR_ORANGE));
            return segments;
        }

        if (lower.contains("vector") || lower.contains("eiv") || lower.contains("outbreak"))
        {
            segments.add(new TextSegment("vector/eiv", COLOR_LIGHT_BLUE));
            segments.add(new TextSegment(t(" genero puntos", " generated points"), COLOR_GRAY));
            return segments;
        }

        if (lower.contains("dispatcher") || lower.contains("nidus"))
        {
            this.addMobColoredSegment(segments, "dispatcher/nidus", "dispatcher");

            if (lower.contains("fallo") || lower.contains("fail"))
            {
                segments.add(new TextSegment(t(" fallo", " failed"), COLOR_RED));
            }
            else
            {
                segments.add(new TextSegment(t(" evento", " event"), COLOR_GRAY));
            }

            return segments;
        }

        if (lower.contains("beckon") || lower.contains("nexus") || lower.contains("node"))
        {
            this.addMobColoredSegment(segments, "beckon/node", "beckon");
            segments.add(new TextSegment(t(" evento", " event"), COLOR_GRAY));
            return segments;
        }

        if (lower.contains("cyst"))
        {
            this.addMobColoredSegment(segments, "cyst", "cyst");

            if (lower.contains("item") || lower.contains("consum"))
            {
                segments.add(new TextSegment(t(" consumio items", " consumed items"), COLOR_GRAY));
            }

            return segments;
        }

        if (lower.contains("merging") || lower.contains("merge"))
        {
            segments.add(new TextSegment("merging", COLOR_ORANGE));
            return segments;
        }

        if (lower.contains("asimil") || lower.contains("coth") || (lower.contains("infest") && !lower.contains("bloque") && !lower.contains("block")))
        {
            segments.add(new TextSegment(t("asimilacion", "assimilation"), COLOR_ORANGE));
            return segments;
        }

        if (lower.contains("comando") || lower.contains("command"))
        {
            segments.add(new TextSegment(t("posible ", "possible "), COLOR_GRAY));
            segments.add(new TextSegment(t("comando", "command"), COLOR_YELLOW));
            return segments;
        }

        if (lower.contains("cambio") || lower.contains("change"))
        {
            segments.add(new TextSegment(t("cambio", "change"), COLOR_YELLOW));
            segments.add(new TextSegment(t(" de puntos", " of points"), COLOR_GRAY));
            return segments;
        }

        // Unmatched causes show their cleaned text, or "no cause" when nothing is left after
        // cleaning.
        segments.add(new TextSegment(clean.length() > 0 ? clean : t("sin causa", "no cause"), COLOR_GRAY));
        return segments;
    }

    /**
     * Splits a combined cause on "; " and renders each part with a dark separator. Example:
     * "Merging x3 +12; Indeterminado +2" gives "Merging x3 +12; Undetermined +2", each label
     * colored by kind and the amounts gray.
     */
    private List<TextSegment> buildBreakdownCauseSegments(String clean)
    {
        List<TextSegment> segments = new ArrayList<TextSegment>();

        if (clean == null || clean.trim().length() == 0)
        {
            segments.add(new TextSegment(t("sin causa", "no cause"), COLOR_GRAY));
            return segments;
        }

        String[] parts = clean.split("; ");

        for (int i = 0; i < parts.length; i++)
        {
            if (i > 0)
            {
                segments.add(new TextSegment("; ", COLOR_DARK_GRAY));
            }

            this.addBreakdownPartSegments(segments, parts[i]);
        }

        return segments;
    }

    private void addBreakdownPartSegments(List<TextSegment> segments, String rawPart)
    {
        String part = rawPart == null ? "" : rawPart.trim();

        if (part.length() == 0)
        {
            segments.add(new TextSegment(t("sin causa", "no cause"), COLOR_GRAY));
            return;
        }

        // Separates a trailing signed amount from the label. The label is translated and colored,
        // and the amount is appended gray after a space.
        int amountIndex = this.findAmountSuffixIndex(part);
        String label = amountIndex >= 0 ? part.substring(0, amountIndex).trim() : part;
        String amount = amountIndex >= 0 ? part.substring(amountIndex).trim() : "";
        String translatedLabel = this.translateCauseLabel(label);
        int color = this.getCauseLabelColor(label);

        segments.add(new TextSegment(translatedLabel.length() > 0 ? translatedLabel : t("sin causa", "no cause"), color));

        if (amount.length() > 0)
        {
            segments.add(new TextSegment(" " + amount, COLOR_GRAY));
        }
    }

    /**
     * Finds the later of the last " +" and the last " -", and accepts it only when digits alone
     * follow to the end. Example: "Cyst consumio items x2 +15" returns the index of " +15". "Fase
     * -2 extra" returns -1.
     */
    private int findAmountSuffixIndex(String text)
    {
        if (text == null)
        {
            return -1;
        }

        int plus = text.lastIndexOf(" +");
        int minus = text.lastIndexOf(" -");
        int index = Math.max(plus, minus);

        if (index < 0 || index + 2 >= text.length())
        {
            return -1;
        }

        for (int i = index + 2; i < text.length(); i++)
        {
            char c = text.charAt(i);
            if (c < '0' || c > '9')
            {
                return -1;
            }
        }

        return index;
    }

    /**
     * Matches known prefixes on accent-free lowercase text and rebuilds the label in the current
     * language, keeping any trailing "xN" multiplier. Unknown labels come back unchanged. The
     * "COTH III" prefix is tested before plain "asimilacion" so it keeps its longer label.
     */
    private String translateCauseLabel(String label)
    {
        String original = label == null ? "" : label.trim();
        String lower = this.noAccents(original).toLowerCase();

        if (lower.length() == 0)
        {
            return t("sin causa", "no cause");
        }

        String multiplier = this.extractMultiplierSuffix(original);
        String multiplierText = multiplier.length() > 0 ? " " + multiplier : "";

        if (lower.startsWith("dormir fase"))
        {
            // String.replace is case-sensitive, so the English text differs from the original only
            // when the label has exactly this casing.
            return t(original, original.replace("Dormir fase", "Sleep phase"));
        }

        if (lower.startsWith("vector/eiv fase"))
        {
            return t(original, original.replace("fase", "phase"));
        }

        if (lower.startsWith("dispatcher/nidus fallo"))
        {
            return t("Dispatcher/Nidus fallo" + multiplierText, "Dispatcher/Nidus failed" + multiplierText);
        }

        if (lower.startsWith("cyst consumio items") || lower.startsWith("cyst consumio item"))
        {
            return t("Cyst consumio items" + multiplierText, "Cyst consumed items" + multiplierText);
        }

        if (lower.startsWith("merging"))
        {
            return "Merging" + multiplierText;
        }

        if (lower.startsWith("bloques infestados generados") || lower.startsWith("bloque infestado generado"))
        {
            return t("Bloques infestados generados" + multiplierText, "Infested blocks generated" + multiplierText);
        }

        if (lower.startsWith("adapted despawn"))
        {
            return t("Adaptado desaparecio" + multiplierText, "Adapted despawn" + multiplierText);
        }

        if (lower.startsWith("asimilacion coth iii"))
        {
            return t("Asimilacion COTH III" + multiplierText, "COTH III assimilation" + multiplierText);
        }

        if (lower.startsWith("asimilacion"))
        {
            return t("Asimilacion" + multiplierText, "Assimilation" + multiplierText);
        }

        if (lower.startsWith("parasito mato mobs") || lower.startsWith("parasito mato mob"))
        {
            return t("Parasito mato mob" + multiplierText, "Parasite killed mob" + multiplierText);
        }

        if (lower.startsWith("indeterminado"))
        {
            return t("Indeterminado", "Undetermined");
        }

        if (lower.startsWith("cambio"))
        {
            return t("Cambio de puntos", "Point change");
        }

        return original;
    }

    /**
     * Returns a trailing "x" followed only by digits, without the leading space. Example: "Merging
     * x3" gives "x3", while "Merging x3 more" gives "".
     */
    private String extractMultiplierSuffix(String label)
    {
        if (label == null)
        {
            return "";
        }

        String trimmed = label.trim();
        int index = trimmed.lastIndexOf(" x");

        if (index < 0 || index + 2 >= trimmed.length())
        {
            return "";
        }

        for (int i = index + 2; i < trimmed.length(); i++)
        {
            char c = trimmed.charAt(i);
            if (c < '0' || c > '9')
            {
                return "";
            }
        }

        return trimmed.substring(index + 1);
    }

    /**
     * Tests keywords in order and returns the first match, so a label mentioning both a vector and
     * a kill is light blue. Labels that match nothing fall back to the default gray.
     */
    private int getCauseLabelColor(String label)
    {
        String lower = this.noAccents(label == null ? "" : label).toLowerCase();

        if (lower.contains("vector") || lower.contains("eiv"))
        {
            return COLOR_LIGHT_BLUE;
        }

        if (lower.contains("dormir") || lower.contains("sleep"))
        {
            return COLOR_YELLOW;
        }

        if (lower.contains("cyst"))
        {
            return COLOR_MOB_PURPLE;
        }

        if (lower.contains("merging") || lower.contains("merge"))
        {
            return COLOR_ORANGE;
        }

        if (lower.contains("bloque") || lower.contains("block") || lower.contains("infested"))
        {
            return COLOR_ORANGE;
        }

        if (lower.contains("adapted") || lower.contains("adaptado"))
        {
            return COLOR_ORANGE;
        }

        if (lower.contains("asimil") || lower.contains("assimilation") || lower.contains("coth"))
        {
            return COLOR_ORANGE;
        }

        if (lower.contains("mato") || lower.contains("killed") || lower.contains("murio") || lower.contains("died"))
        {
            return COLOR_RED;
        }

        if (lower.contains("dispatcher") || lower.contains("nidus"))
        {
            return COLOR_RED;
        }

        if (lower.contains("indeterminado") || lower.contains("undetermined") || lower.contains("sin causa") || lower.contains("no cause"))
        {
            return COLOR_DARK_GRAY;
        }

        return COLOR_MOB_GRAY;
    }

    /**
     * Takes the breakdown path for separators, any "+", known labels, or " x". Because " x" is a
     * plain substring, any word starting with x after a space also matches.
     */
    private boolean isBreakdownCause(String lower)
    {
        if (lower == null)
        {
            return false;
        }

        return lower.contains("; ")
                || lower.contains("+")
                || lower.contains("indeterminado")
                || lower.contains("dormir fase")
                || lower.contains("vector/eiv fase")
                || lower.contains("generado")
                || lower.contains("generated")
                || lower.contains(" x");
    }

    /**
     * When the name is empty or only repeats the id, the words before the action verb in the
     * cleaned cause are used instead. The name is followed by a space, then the verb in the
     * current language and the given color.
     */
    private void addMobAction(List<TextSegment> segments, String mobName, String id, String clean, String action, int actionColor)
    {
        String name = mobName == null ? "" : mobName.trim();

        if (name.length() == 0 || name.equals(id))
        {
            name = this.extractNameBeforeAction(clean, action);
        }

        if (name.length() > 0)
        {
            this.addMobColoredSegment(segments, name, id);
            segments.add(new TextSegment(" ", COLOR_GRAY));
        }

        segments.add(new TextSegment(t(action, this.translateAction(action)), actionColor));
    }

    /**
     * Returns the text before the first " <action>" match, or before the English verb as a second
     * try. Example: "Nidus aparecio" gives "Nidus". Returns "" when neither verb is found.
     */
    private String extractNameBeforeAction(String text, String action)
    {
        if (text == null)
        {
            return "";
        }

        String clean = text.trim();
        String lower = clean.toLowerCase();
        String lowerAction = action.toLowerCase();

        int index = lower.indexOf(" " + lowerAction);
        if (index >= 0)
        {
            return clean.substring(0, index).trim();
        }

        if (lowerAction.equals("mato"))
        {
            index = lower.indexOf(" killed");
            if (index >= 0) return clean.substring(0, index).trim();
        }

        if (lowerAction.equals("murio"))
        {
            index = lower.indexOf(" died");
            if (index >= 0) return clean.substring(0, index).trim();
        }

        if (lowerAction.equals("aparecio"))
        {
            index = lower.indexOf(" spawned");
            if (index >= 0) return clean.substring(0, index).trim();
        }

        return "";
    }

    private String translateAction(String action)
    {
        if ("aparecio".equals(action)) return "spawned";
        if ("mato".equals(action)) return "killed";
        if ("murio".equals(action)) return "died";
        return action;
    }

    /**
     * Strips the leading Spanish pattern phrases, keeps only what follows "contexto cercano:", and
     * cuts at the first "|". Example: "Patron de Nidus aparecio | extra" gives "Nidus aparecio".
     */
    private String shortenCause(String text)
    {
        if (text == null)
        {
            return "";
        }

        String result = text.trim();

        if (result.toLowerCase().startsWith("patron compatible con "))
        {
            result = result.substring("patron compatible con ".length()).trim();
        }

        if (result.toLowerCase().startsWith("patron de "))
        {
            result = result.substring("patron de ".length()).trim();
        }

        int contextIndex = result.toLowerCase().indexOf("contexto cercano:");
        if (contextIndex >= 0)
        {
            result = result.substring(contextIndex + "contexto cercano:".length()).trim();
        }

        int pipeIndex = result.indexOf("|");
        if (pipeIndex >= 0)
        {
            result = result.substring(0, pipeIndex).trim();
        }

        return result;
    }

    /**
     * Appends " (name)" with the name colored by category, and nothing when the name is empty.
     */
    private void appendMobNameSegment(List<TextSegment> segments, String mobName, String id)
    {
        if (mobName == null || mobName.length() == 0)
        {
            return;
        }

        segments.add(new TextSegment(" (", COLOR_GRAY));
        this.addMobColoredSegment(segments, mobName, id);
        segments.add(new TextSegment(")", COLOR_GRAY));
    }

    /**
     * Prefers the dimension name stored on the entry and falls back to the store's name for its
     * numeric id.
     */
    private String getEntryDimensionName(SRPLogEntry entry)
    {
        if (entry == null)
        {
            return "?";
        }

        if (entry.dimensionName != null && entry.dimensionName.trim().length() > 0)
        {
            return entry.dimensionName.trim();
        }

        return ClientLogStore.getDimensionName(entry.dimension);
    }

    /**
     * Uses the entry's mob id with the "srparasites:" prefix removed, otherwise the first id found
     * in the cause text, or "" when there is none.
     */
    private String getEntryMobId(SRPLogEntry entry, String cause)
    {
        if (entry != null && entry.mobId != null && entry.mobId.length() > 0)
        {
            return this.cleanRegistryId(entry.mobId);
        }

        return this.extractFirstSRPId(cause);
    }

    /**
     * Uses the trimmed mob name when present, otherwise the cleaned id, which may be "".
     */
    private String getEntryMobName(SRPLogEntry entry, String id)
    {
        if (entry != null && entry.mobName != null && entry.mobName.trim().length() > 0)
        {
            return entry.mobName.trim();
        }

        return this.cleanRegistryId(id);
    }

    /**
     * Cuts everything from " cerca de " on, and only then drops a leading "evento: ", so a prefix
     * followed by a location loses both parts.
     */
    private String removeNearCoords(String text)
    {
        if (text == null)
        {
            return "";
        }

        String result = text;
        int index = result.toLowerCase().indexOf(" cerca de ");
        if (index >= 0)
        {
            result = result.substring(0, index);
        }

        if (result.toLowerCase().startsWith("evento: "))
        {
            result = result.substring("evento: ".length());
        }

        return result.trim();
    }

    /**
     * Like appendMobNameSegment, but the id itself is shown and used for the color.
     */
    private void appendMobIdSegment(List<TextSegment> segments, String id)
    {
        if (id == null || id.length() == 0)
        {
            return;
        }

        segments.add(new TextSegment(" (", COLOR_GRAY));
        this.addMobColoredSegment(segments, id, id);
        segments.add(new TextSegment(")", COLOR_GRAY));
    }

    /**
     * Mob names are always underlined. Ancient-class names are also outlined in white, because
     * their color is black.
     */
    private void addMobColoredSegment(List<TextSegment> segments, String text, String id)
    {
        if (text == null || text.length() == 0)
        {
            return;
        }

        int color = this.getMobCategoryColor(id, text);

        if (this.usesOutlinedMobText(id, text))
        {
            segments.add(new TextSegment(text, color, true, COLOR_MOB_OUTLINE_WHITE, true));
        }
        else
        {
            segments.add(new TextSegment(text, color, false, 0, true));
        }
    }

    private int getMobCategoryColor(String id)
    {
        return this.getMobCategoryColor(id, "");
    }

    /**
     * Checks categories in a fixed priority and returns the first hit. Example: id
     * "srparasites:anc_overlord" gives the key "anc_overlord", which is black before any other
     * test runs. An empty key is gray.
     */
    private int getMobCategoryColor(String id, String displayName)
    {
        String key = this.normalizeMobKey(id, displayName);

        if (key.length() == 0)
        {
            return COLOR_MOB_GRAY;
        }

        if (this.isAncientOrDerivedMob(key))
        {
            return COLOR_MOB_BLACK;
        }

        if (this.isAssimilatedEnderman(key) || this.isPreeminentMob(key))
        {
            return COLOR_MOB_DARK_RED;
        }

        if (this.isGrayMob(key))
        {
            return COLOR_MOB_GRAY;
        }

        if (this.isLightGreenMob(key))
        {
            return COLOR_MOB_LIGHT_GREEN;
        }

        if (this.isStrongGreenMob(key))
        {
            return COLOR_MOB_STRONG_GREEN;
        }

        if (this.isDarkBlueMob(key))
        {
            return COLOR_MOB_DARK_BLUE;
        }

        if (this.isAssimilatedMob(key))
        {
            return COLOR_MOB_LIGHT_BLUE;
        }

        if (this.isYellowMob(key))
        {
            return COLOR_MOB_YELLOW;
        }

        if (this.isLightOrangeMob(key))
        {
            return COLOR_MOB_LIGHT_ORANGE;
        }

        if (this.isPrimitiveMob(key))
        {
            return COLOR_MOB_DARK_ORANGE;
        }

        if (this.isAdaptedMob(key))
        {
            return COLOR_MOB_LIGHT_RED;
        }

        if (this.isPureMob(key))
        {
            return COLOR_MOB_RED;
        }

        if (this.isNexusMob(key))
        {
            return COLOR_MOB_PURPLE;
        }

        return COLOR_MOB_GRAY;
    }

    /**
     * Only the black ancient-class color is outlined, matching the first test in
     * getMobCategoryColor.
     */
    private boolean usesOutlinedMobText(String id, String displayName)
    {
        String key = this.normalizeMobKey(id, displayName);
        return this.isAncientOrDerivedMob(key);
    }

    /**
     * Joins the cleaned id and the name, strips accents, lowercases, turns every other character
     * into "_", collapses runs and trims the ends. Example: "sim_enderman" and "Assimilated
     * Enderman" give "sim_enderman_assimilated_enderman".
     */
    private String normalizeMobKey(String id, String displayName)
    {
        String raw = this.cleanRegistryId(id) + " " + (displayName == null ? "" : displayName);
        String lower = this.noAccents(raw).toLowerCase();
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < lower.length(); i++)
        {
            char c = lower.charAt(i);

            if ((c >= 'a' && c <= 'z') || (c >= '0' && c <= '9'))
            {
                builder.append(c);
            }
            else
            {
                builder.append('_');
            }
        }

        String result = builder.toString();
        while (result.contains("__"))
        {
            result = result.replace("__", "_");
        }

        if (result.startsWith("_")) result = result.substring(1);
        if (result.endsWith("_")) result = result.substring(0, result.length() - 1);
        return result;
    }

    /**
     * Wraps both sides in underscores so a token matches only whole underscore-separated parts.
     * "host" matches "host_ii" but not "ghost", and a token like "carrier_colony" matches those
     * two parts side by side.
     */
    private boolean hasToken(String key, String token)
    {
        if (key == null || token == null || token.length() == 0)
        {
            return false;
        }

        return ("_" + key + "_").contains("_" + token + "_");
    }

    private boolean hasAnyToken(String key, String[] tokens)
    {
        for (String token : tokens)
        {
            if (this.hasToken(key, token))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Plain substring test, unlike hasToken, so a token can match in the middle of a longer part.
     */
    private boolean containsAny(String key, String[] tokens)
    {
        for (String token : tokens)
        {
            if (key.contains(token))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Needs "enderman" together with one of the assimilated spellings. This test comes first in
     * getMobCategoryColor after the ancient check, so these mobs are dark red rather than light
     * blue.
     */
    private boolean isAssimilatedEnderman(String key)
    {
        return key.contains("enderman")
                && (key.contains("sim_enderman")
                || key.contains("assim_enderman")
                || key.contains("assimilated_enderman")
                || key.contains("assimilatedenderman"));
    }

    /**
     * An "anc_" prefix or the word "ancient" anywhere qualifies. The four named mobs must appear
     * as whole tokens.
     */
    private boolean isAncientOrDerivedMob(String key)
    {
        return key.startsWith("anc_")
                || key.contains("ancient")
                || this.hasAnyToken(key, new String[] {"draconite", "kirin", "dreadnaut", "overlord"});
    }

    private boolean isPreeminentMob(String key)
    {
        if (key.contains("preeminent"))
        {
            return true;
        }

        return this.hasAnyToken(key, new String[] {"wraith", "bogle", "haunter", "architect", "colony", "carrier_colony", "heavy_bomber", "bomber_heavy"});
    }

    /**
     * "deterrent" and "untiered" match as substrings. The other names must be whole tokens.
     */
    private boolean isGrayMob(String key)
    {
        if (key.contains("deterrent") || key.contains("untiered"))
        {
            return true;
        }

        return this.hasAnyToken(key, new String[] {"buglin", "gnat", "lice", "succor", "biomass", "dispatcher_tentacle", "tentacle", "kyphosis", "rootmass", "cyst", "seizer", "sentry", "worm"});
    }

    private boolean isLightGreenMob(String key)
    {
        return this.hasAnyToken(key, new String[] {"rupter", "worker"}) || key.contains("moving_flesh");
    }

    private boolean isStrongGreenMob(String key)
    {
        return key.contains("carrier_flying")
                || key.contains("flying_carrier")
                || key.contains("carrier_heavy")
                || key.contains("heavy_carrier")
                || key.contains("carrier_light")
                || key.contains("light_carrier");
    }

    /**
     * "fer_" only counts as a prefix of the whole key, while "feral" can appear anywhere.
     */
    private boolean isDarkBlueMob(String key)
    {
        return key.startsWith("fer_")
                || key.contains("feral")
                || this.hasAnyToken(key, new String[] {"host", "hostii", "host_ii", "mangler"});
    }

    private boolean isAssimilatedMob(String key)
    {
        return key.startsWith("sim_")
                || key.contains("assimilated")
                || key.contains("walking_head")
                || key.contains("walking_");
    }

    private boolean isYellowMob(String key)
    {
        return key.startsWith("hi_")
                || key.contains("hijacked")
                || key.contains("assimara");
    }

    /**
     * Most names are plain substrings, so they can match inside longer keys. "crux" alone must be
     * a whole token.
     */
    private boolean isLightOrangeMob(String key)
    {
        if (key.contains("crude") || key.contains("abomination"))
        {
            return true;
        }

        return this.containsAny(key, new String[] {"airscrew", "incomplete_crux", "incompleteform", "incomplete_form", "small_incomplete", "medium_incomplete", "dredge", "heed", "herd", "thrall", "worm_carrier", "giant_head", "many_bodies"})
                || this.hasAnyToken(key, new String[] {"crux"});
    }

    /**
     * The prefix test already covers each listed name when it starts the key. The substring list
     * also catches those names later in the key, for example after a display name.
     */
    private boolean isPrimitiveMob(String key)
    {
        return key.startsWith("pri_")
                || key.contains("primitive")
                || this.containsAny(key, new String[] {"pri_arachnida", "pri_bolster", "pri_burrower", "pri_devourer", "pri_longarms", "pri_manducater", "pri_reeker", "pri_summoner", "pri_tozoon", "pri_vermin", "pri_viscera", "pri_yelloweye"});
    }

    private boolean isAdaptedMob(String key)
    {
        return key.startsWith("ada_")
                || key.contains("adapted");
    }

    /**
     * Nexus-class structures, matched by substring anywhere in the key.
     */
    private boolean isNexusMob(String key)
    {
        return key.contains("nexus")
                || key.startsWith("beckon_")
                || key.startsWith("dispatcher_")
                || key.startsWith("rooter_")
                || key.contains("beckon")
                || key.contains("dispatcher")
                || key.contains("rooter");
    }

    private boolean isPureMob(String key)
    {
        if (key.contains("pure"))
        {
            return true;
        }

        return this.hasAnyToken(key, new String[] {"grunt", "marauder", "monarch", "overseer", "vigilante", "warden", "seeker"})
                || key.contains("light_bomber")
                || key.contains("bomber_light");
    }

    /**
     * Takes the text between the first "[" and the next "]" when such a pair exists. Otherwise it
     * reads the run of id characters starting at "srparasites:". Example: "appeared
     * srparasites:rupter at" gives "rupter". No match gives "".
     */
    private String extractFirstSRPId(String text)
    {
        if (text == null)
        {
            return "";
        }

        int bracketStart = text.indexOf("[");
        int bracketEnd = text.indexOf("]", bracketStart + 1);

        if (bracketStart >= 0 && bracketEnd > bracketStart)
        {
            return this.cleanRegistryId(text.substring(bracketStart + 1, bracketEnd));
        }

        String lower = text.toLowerCase();
        int start = lower.indexOf("srparasites:");

        if (start < 0)
        {
            return "";
        }

        int end = start;

        while (end < text.length())
        {
            char c = text.charAt(end);

            boolean valid = (c >= 'a' && c <= 'z')
                    || (c >= 'A' && c <= 'Z')
                    || (c >= '0' && c <= '9')
                    || c == '_'
                    || c == '-'
                    || c == ':';

            if (!valid)
            {
                break;
            }

            end++;
        }

        return this.cleanRegistryId(text.substring(start, end));
    }

    /**
     * Removes a leading "srparasites:" in any letter case, keeping the rest as written. Null gives
     * "".
     */
    private String cleanRegistryId(String id)
    {
        if (id == null)
        {
            return "";
        }

        String trimmed = id.trim();
        String lower = trimmed.toLowerCase();

        if (lower.startsWith("srparasites:"))
        {
            return trimmed.substring("srparasites:".length());
        }

        return trimmed;
    }

    /**
     * Texts longer than maxLength keep maxLength - 3 characters plus "...". Example: "Overworld"
     * with 7 gives "Over...". Callers pass 7 or more.
     */
    private String shorten(String text, int maxLength)
    {
        if (text == null)
        {
            return "";
        }

        if (text.length() <= maxLength)
        {
            return text;
        }

        return text.substring(0, maxLength - 3) + "...";
    }

    private int getListLeft()
    {
        return this.getMainMargin();
    }

    private int getListTop()
    {
        return this.getContentTop();
    }

    private int getSectionRowsTop()
    {
        return this.getListTop() + 16;
    }

    /**
     * The list box frame ends 10 px before the margin, while the text view ends 12 px before it.
     * The vertical scrollbar fills the strip from margin-7 to margin-1.
     */
    private int getListRight()
    {
        return this.field_146294_l - this.getMainMargin() - 10;
    }

    private int getListViewRight()
    {
        return this.field_146294_l - this.getMainMargin() - 12;
    }

    private int getListBottom()
    {
        // Leaves 38 px at the bottom for the horizontal scrollbar (height-29 to height-24) and the
        // footer text at height-12.
        return this.field_146295_m - 38;
    }

    private int getHorizontalBarLeft()
    {
        return this.getListLeft();
    }

    private int getHorizontalBarRight()
    {
        return this.getListViewRight();
    }

    private int getHorizontalBarTop()
    {
        return this.field_146295_m - 29;
    }

    private int getHorizontalBarBottom()
    {
        return this.field_146295_m - 24;
    }

    private int getVerticalBarLeft()
    {
        return this.field_146294_l - this.getMainMargin() - 7;
    }

    private int getVerticalBarRight()
    {
        return this.field_146294_l - this.getMainMargin() - 1;
    }

    /**
     * Repeats the column math of drawSectionedLogPanel: three columns, 6 px gaps, at least 40 px
     * each, minus 6 px of padding.
     */
    private int getCurrentSectionViewWidth()
    {
        int sectionGap = 6;
        int sectionCount = 3;
        int totalWidth = this.getListViewRight() - this.getListLeft() - sectionGap * (sectionCount - 1);
        int sectionWidth = Math.max(40, totalWidth / sectionCount);
        return Math.max(1, sectionWidth - 6);
    }

    private int getScrollAreaTop()
    {
        return this.getListTop();
    }

    /**
     * Both helpers rebuild the filtered list, so the click, drag and wheel handlers measure
     * exactly what drawSingleLogPanel shows.
     */
    private int getScrollableEntryCount()
    {
        return this.getSelectedEntries().size();
    }

    private int getScrollableContentWidth()
    {
        return this.calculateMaxEntryWidth(this.getSelectedEntries());
    }

    private int getHorizontalViewWidth()
    {
        return Math.max(1, this.getListViewRight() - this.getListLeft());
    }

    /**
     * Draws a dark track, then either fills it gray when every entry fits, or draws a light handle
     * sized and placed by the two helpers below.
     */
    private void drawVerticalScrollbar(int totalEntries, int maxLines, int listTop, int listBottom)
    {
        int barX1 = this.getVerticalBarLeft();
        int barX2 = this.getVerticalBarRight();

        this.func_73734_a(barX1, listTop, barX2, listBottom, 0xFF222222);

        if (totalEntries <= maxLines)
        {
            this.func_73734_a(barX1, listTop, barX2, listBottom, 0xFF777777);
            return;
        }

        int handleHeight = this.getVerticalHandleHeight(totalEntries, maxLines, listTop, listBottom);
        int handleY = this.getVerticalHandleY(totalEntries, maxLines, listTop, listBottom, handleHeight);

        this.func_73734_a(barX1, handleY, barX2, handleY + handleHeight, 0xFFAAAAAA);
    }

    private void drawHorizontalScrollbar(int contentWidth, int viewWidth, int barX1, int barX2, int barY1, int barY2)
    {
        this.func_73734_a(barX1, barY1, barX2, barY2, 0xFF222222);

        if (contentWidth <= viewWidth)
        {
            this.func_73734_a(barX1, barY1, barX2, barY2, 0xFF777777);
            return;
        }

        int handleWidth = this.getHorizontalHandleWidth(contentWidth, viewWidth, barX1, barX2);
        int handleX = this.getHorizontalHandleX(contentWidth, viewWidth, barX1, barX2, handleWidth);

        this.func_73734_a(handleX, barY1, handleX + handleWidth, barY2, 0xFFAAAAAA);
    }

    /**
     * The handle is as tall as the visible fraction of the track, at least 12 px. Example: a 200
     * px track with 15 of 60 rows visible gives 50 px.
     */
    private int getVerticalHandleHeight(int totalEntries, int maxLines, int listTop, int listBottom)
    {
        int trackHeight = listBottom - listTop;
        return Math.max(12, trackHeight * maxLines / totalEntries);
    }

    /**
     * Maps scroll from 0 to maxScroll onto the free track. Example: track 200, handle 50, 60
     * entries and 15 lines give maxScroll 45, so scroll 45 puts the handle at listTop + 150. The
     * max(1, …) avoids a division by zero.
     */
    private int getVerticalHandleY(int totalEntries, int maxLines, int listTop, int listBottom, int handleHeight)
    {
        int trackHeight = listBottom - listTop;
        int maxScroll = Math.max(1, totalEntries - maxLines);
        return listTop + (trackHeight - handleHeight) * this.scroll / maxScroll;
    }

    private int getHorizontalHandleWidth(int contentWidth, int viewWidth, int barX1, int barX2)
    {
        int trackWidth = barX2 - barX1;
        // Same proportion as the vertical handle, with a 16 px minimum.
        return Math.max(16, trackWidth * viewWidth / contentWidth);
    }

    private int getHorizontalHandleX(int contentWidth, int viewWidth, int barX1, int barX2, int handleWidth)
    {
        int trackWidth = barX2 - barX1;
        int maxHorizontalScroll = Math.max(1, contentWidth - viewWidth);
        return barX1 + (trackWidth - handleWidth) * this.horizontalScroll / maxHorizontalScroll;
    }

    /**
     * OpenGL scissor boxes use framebuffer pixels with the origin at the bottom left, so the GUI
     * coordinates are multiplied by the scale factor and y is flipped. Example: scale 2, display
     * height 960 and bottom 300 give a box bottom at 960 - 600 = 360.
     */
    private void enableScissor(int left, int top, int right, int bottom)
    {
        Minecraft mc = Minecraft.func_71410_x();
        ScaledResolution scaled = new ScaledResolution(mc);
        int scale = scaled.func_78325_e();

        GL11.glScissor(
                left * scale,
                mc.field_71440_d - bottom * scale,
                (right - left) * scale,
                (bottom - top) * scale
        );

        GL11.glEnable(GL11.GL_SCISSOR_TEST);
    }

    private void disableScissor()
    {
        GL11.glDisable(GL11.GL_SCISSOR_TEST);
    }

    private void drawTopTabs()
    {
        int y = this.getTopTabY();
        int h = this.getTopTabHeight();

        List<Integer> tabs = this.getVisibleTopTabs();
        // Tab i is placed by its position in the visible list, and handleTopTabClick hit-tests
        // with the same getTopTabX(i).
        for (int i = 0; i < tabs.size(); i++)
        {
            int tab = tabs.get(i).intValue();
            this.drawTab(this.getTopTabX(i), y, this.getTopTabWidth(), h, this.getTopTabName(tab), this.selectedTab == tab);
        }
    }

    private String getTopTabName(int tab)
    {
        if (tab == TAB_STATUS) return t("Estado", "Status");
        if (tab == TAB_CURRENT) return "Logs";
        if (tab == TAB_SPAWNING) return "Spawning";
        return "?";
    }

    /**
     * The status tab is listed when either status or vectors may be viewed, so a user with vectors
     * only still reaches the map through it.
     */
    private List<Integer> getVisibleTopTabs()
    {
        List<Integer> tabs = new ArrayList<Integer>();

        if (ClientPermissionStore.canViewStatus() || ClientPermissionStore.canViewVectors())
        {
            tabs.add(Integer.valueOf(TAB_STATUS));
        }
        if (ClientPermissionStore.canViewLogs())
        {
            tabs.add(Integer.valueOf(TAB_CURRENT));
        }
        if (ClientPermissionStore.canViewSpawning())
        {
            tabs.add(Integer.valueOf(TAB_SPAWNING));
        }

        return tabs;
    }

    private int getFirstAllowedTab()
    {
        List<Integer> tabs = this.getVisibleTopTabs();
        return tabs.isEmpty() ? TAB_STATUS : tabs.get(0).intValue();
    }

    /**
     * When the current tab is no longer allowed, switches to the first allowed one and resets the
     * view state. When nothing is allowed, the tab is left as it is.
     */
    private void ensureAllowedSelectedTab()
    {
        List<Integer> tabs = this.getVisibleTopTabs();
        if (tabs.isEmpty()) return;

        for (Integer tab : tabs)
        {
            if (tab.intValue() == this.selectedTab) return;
        }

        this.selectedTab = tabs.get(0).intValue();
        this.showingVectorStatusPanel = false;
        this.scroll = 0;
        this.horizontalScroll = 0;
        this.vectorMapInitialized = false;
    }

    private int getMainMargin()
    {
        // Screens narrower than 480 GUI pixels get a 6 px margin instead of 12. Nearly every
        // layout getter depends on this.
        return this.field_146294_l < 480 ? 6 : 12;
    }

    private int getButtonGap()
    {
        return this.field_146294_l < 480 ? 4 : 6;
    }

    private int getTopTabY()
    {
        return 29;
    }

    private int getTopTabHeight()
    {
        return 18;
    }

    private int getSmallTabHeight()
    {
        return 16;
    }

    /**
     * Splits the width evenly among the visible tabs, at least 58 px each. Example: width 400 with
     * 3 tabs gives (400 - 12 - 8) / 3 = 126.
     */
    private int getTopTabWidth()
    {
        int count = Math.max(1, this.getVisibleTopTabs().size());
        int available = this.field_146294_l - this.getMainMargin() * 2 - this.getButtonGap() * (count - 1);
        return Math.max(58, available / count);
    }

    private int getTopTabX(int index)
    {
        return this.getMainMargin() + index * (this.getTopTabWidth() + this.getButtonGap());
    }

    /**
     * Four buttons on the logs tab and three on spawning, each at least 46 px wide.
     */
    private int getSectionTabWidth()
    {
        int count = this.getSectionButtonCount();
        int available = this.field_146294_l - this.getMainMargin() * 2 - this.getButtonGap() * (count - 1);
        return Math.max(46, available / count);
    }

    private int getSectionTabX(int index)
    {
        return this.getMainMargin() + index * (this.getSectionTabWidth() + this.getButtonGap());
    }

    private int getSectionButtonCount()
    {
        return this.selectedTab == TAB_CURRENT ? 4 : 3;
    }

    /**
     * Width steps at 420, 620 and 820 GUI pixels. getDimensionTabTextMaxLength keys the label
     * length on the result.
     */
    private int getDimensionTabWidth()
    {
        if (this.field_146294_l < 420) return 56;
        if (this.field_146294_l < 620) return 64;
        if (this.field_146294_l < 820) return 74;
        return 84;
    }

    private int getDimensionTabHeight()
    {
        return 16;
    }

    private int getDimensionTabTextMaxLength()
    {
        int tabW = this.getDimensionTabWidth();

        if (tabW <= 56) return 7;
        if (tabW <= 64) return 8;
        if (tabW <= 74) return 10;
        return 12;
    }

    private int getDimensionNameMaxLength()
    {
        if (this.field_146294_l < 420) return 8;
        if (this.field_146294_l < 620) return 12;
        return 18;
    }

    private int getTopDimensionNameMaxLength()
    {
        if (this.field_146294_l < 620) return 10;
        return 18;
    }

    private void drawTab(int x, int y, int w, int h, String text, boolean active)
    {
        int background = active ? 0xFF444444 : 0xFF222222;
        int border = active ? 0xFFFFFFFF : 0xFF777777;

        this.func_73734_a(x, y, x + w, y + h, background);
        this.func_73734_a(x, y, x + w, y + 1, border);
        this.func_73734_a(x, y + h - 1, x + w, y + h, border);
        this.func_73734_a(x, y, x + 1, y + h, border);
        this.func_73734_a(x + w - 1, y, x + w, y + h, border);

        // Text is centered horizontally and starts at least 4 px from the top. With h 18 that
        // gives (18 - 8) / 2 = 5.
        this.func_73732_a(this.field_146289_q, text, x + w / 2, y + Math.max(4, (h - 8) / 2), active ? COLOR_WHITE : 0xAAAAAA);
    }

    private void drawBox(int left, int top, int right, int bottom)
    {
        this.func_73734_a(left, top, right, bottom, 0xAA000000);
        this.func_73734_a(left, top, right, top + 1, 0xFF777777);
        this.func_73734_a(left, bottom - 1, right, bottom, 0xFF777777);
        this.func_73734_a(left, top, left + 1, bottom, 0xFF777777);
        this.func_73734_a(right - 1, top, right, bottom, 0xFF777777);
    }

    /**
     * -999 marks an unknown value from the server and is shown as "?".
     */
    private String value(int number)
    {
        if (number == -999)
        {
            return "?";
        }

        return String.valueOf(number);
    }

    private void drawStatusVectorButton(int boxRight, int boxTop)
    {
        int[] button = this.getStatusVectorButtonRect(boxRight, boxTop);
        this.drawTab(button[0], button[1], button[2], button[3], t("Vectores", "Vectors"), false);
    }

    /**
     * Top-right of the status box. handleStatusPanelClick rebuilds this rectangle from
     * getContentTop, which equals the boxTop used when drawing in normal mode.
     */
    private int[] getStatusVectorButtonRect(int boxRight, int boxTop)
    {
        int w = 76;
        int h = 18;
        return new int[] {boxRight - w - 12, boxTop + 10, w, h};
    }

    private int[] getStatusVectorBackButtonRect(int boxLeft, int boxTop)
    {
        return new int[] {boxLeft + 10, boxTop + 8, 70, 18};
    }

    /**
     * The left list is a quarter of the box width, kept between 145 and 230 px. The map fills the
     * rest. getVectorLeftRect and getVectorMapRect repeat this geometry for hit testing, so the
     * two must change together.
     */
    private void drawVectorStatusPanel(SRPStatus status, int boxLeft, int boxTop, int boxRight, int boxBottom)
    {
        this.ensureVectorMapInitialized();

        int padding = 12;
        int leftW = Math.max(145, Math.min(230, (boxRight - boxLeft) / 4));
        int panelTop = boxTop + 34;
        int panelBottom = boxBottom - 12;

        int leftLeft = boxLeft + padding;
        int leftRight = leftLeft + leftW;
        int rightLeft = leftRight + 12;
        int rightRight = boxRight - padding;

        int[] back = this.getStatusVectorBackButtonRect(boxLeft, boxTop);
        this.drawTab(back[0], back[1], back[2], back[3], t("Volver", "Back"), false);

        this.drawVectorLeftPanel(status, leftLeft, panelTop, leftRight, panelBottom);
        this.drawVectorMapPanel(rightLeft, panelTop, rightRight, panelBottom);
    }

    private void drawVectorLeftPanel(SRPStatus status, int left, int top, int right, int bottom)
    {
        this.drawBox(left, top, right, bottom);

        int centerX = left + (right - left) / 2;
        int y = top + 10;
        this.func_73732_a(this.field_146289_q, t("Vectores", "Vectors"), centerX, y, COLOR_WHITE);
        y += 14;

        // A negative maximum or the -999 marker both show as "?".
        String maxText = "max(" + (status.maxVectors >= 0 && status.maxVectors != -999 ? String.valueOf(status.maxVectors) : "?") + ")";
        this.func_73732_a(this.field_146289_q, maxText, centerX, y, COLOR_DARK_GRAY);
        y += 14;

        List<SRPVectorData> vectors = ClientLogStore.getVectors(this.getCurrentPlayerDimension());
        int listTop = this.getVectorListTop(top);
        int listBottom = bottom - 8;
        int lineHeight = this.getVectorListLineHeight();
        int maxLines = Math.max(1, (listBottom - listTop) / lineHeight);
        // The list scroll is clamped here each frame because the wheel handler changes it without
        // bounds.
        int maxScroll = Math.max(0, vectors.size() - maxLines);

        if (this.vectorListScroll < 0) this.vectorListScroll = 0;
        if (this.vectorListScroll > maxScroll) this.vectorListScroll = maxScroll;

        this.enableScissor(left + 4, listTop, right - 4, listBottom);

        int drawY = listTop;
        int end = Math.min(vectors.size(), this.vectorListScroll + maxLines);
        for (int i = this.vectorListScroll; i < end; i++)
        {
            SRPVectorData vector = vectors.get(i);
            if (vector == null) continue;

            int color = this.getVectorColor(i);
            // Rows are numbered from 1 in list order. The row number matches the label and the
            // color of the same vector on the map.
            String coords = "V" + (i + 1) + " - [" + this.whole(vector.x) + ", " + this.whole(vector.z) + "]";
            String details = "HP " + this.wholeOrUnknown(vector.health) + " - SIZE " + this.whole(vector.radius);

            this.func_73731_b(this.field_146289_q, coords, left + 8, drawY, color);
            // The 0.55 scale fits the details line under the coordinates within the 21 px row.
            // handleVectorListClick only reacts to the top 11 px, where the coordinates are.
            this.drawSmallString(details, left + 8, drawY + 10, COLOR_GRAY, 0.55F);
            drawY += lineHeight;
        }

        if (vectors.isEmpty())
        {
            this.func_73732_a(this.field_146289_q, t("Sin vectores", "No vectors"), centerX, listTop + 8, COLOR_DARK_GRAY);
        }

        this.disableScissor();
    }

    private int getVectorListTop(int panelTop)
    {
        return panelTop + 42;
    }

    private int getVectorListLineHeight()
    {
        return 21;
    }

    private void drawVectorMapPanel(int left, int top, int right, int bottom)
    {
        this.drawBox(left, top, right, bottom);

        // The control strip is 34 px tall for the server owner and 0 otherwise, and it takes space
        // from the bottom of the map area.
        int controlsH = this.getVectorControlsHeight();
        int mapLeft = left + 8;
        int mapTop = top + 8;
        int mapRight = right - 8;
        int mapBottom = bottom - 8;
        int controlTop = mapBottom - controlsH;
        int mapUsableBottom = controlsH > 0 ? controlTop - 4 : mapBottom;

        this.func_73734_a(mapLeft, mapTop, mapRight, mapBottom, 0x66001122);
        this.func_73734_a(mapLeft, mapTop, mapRight, mapTop + 1, 0xFF777777);
        this.func_73734_a(mapLeft, mapBottom - 1, mapRight, mapBottom, 0xFF777777);
        this.func_73734_a(mapLeft, mapTop, mapLeft + 1, mapBottom, 0xFF777777);
        this.func_73734_a(mapRight - 1, mapTop, mapRight, mapBottom, 0xFF777777);

        // The contents are clipped 1 px inside the frame and stop above the controls, so circles
        // that overflow do not cover them.
        this.enableScissor(mapLeft + 1, mapTop + 1, mapRight - 1, mapUsableBottom);
        this.drawVectorMapContents(mapLeft, mapTop, mapRight, mapUsableBottom);
        this.disableScissor();

        if (ClientPermissionStore.isServerOwner())
        {
            this.drawVectorControls(mapLeft, controlTop, mapRight, mapBottom);
        }
    }

    private void drawVectorMapContents(int mapLeft, int mapTop, int mapRight, int mapBottom)
    {
        int mapCenterX = mapLeft + (mapRight - mapLeft) / 2;
        int mapCenterY = mapTop + (mapBottom - mapTop) / 2;

        this.drawVectorMapGrid(mapLeft, mapTop, mapRight, mapBottom);

        List<SRPVectorData> vectors = ClientLogStore.getVectors(this.getCurrentPlayerDimension());
        // Only the first 10 vectors are drawn, matching the 10 colors in getVectorColor.
        for (int i = 0; i < vectors.size() && i < 10; i++)
        {
            SRPVectorData vector = vectors.get(i);
            if (vector == null) continue;

            int sx = this.worldToMapX(vector.x, mapLeft, mapRight);
            int sy = this.worldToMapZ(vector.z, mapTop, mapBottom);
            // The radius is scaled to pixels with a 2 px minimum. Example: a radius of 200 blocks
            // at 0.02 gives 4 px.
            int r = Math.max(2, (int) Math.round(vector.radius * this.vectorMapScale));
            int color = 0xFF000000 | this.getVectorColor(i);
            // The fill uses alpha 0x33, so overlapping areas and the grid stay visible.
            int fillColor = 0x33000000 | this.getVectorColor(i);

            this.drawFilledCircle(sx, sy, r, fillColor);
            this.drawCircleOutline(sx, sy, r, color);
            this.drawFilledCircle(sx, sy, 3, color);
            this.drawSmallString("V" + (i + 1), sx + 5, sy - 4, color & 0xFFFFFF, 0.75F);
        }

        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g != null)
        {
            int playerX = this.worldToMapX(mc.field_71439_g.field_70165_t, mapLeft, mapRight);
            int playerY = this.worldToMapZ(mc.field_71439_g.field_70161_v, mapTop, mapBottom);
            this.drawFilledCircle(playerX, playerY, 4, 0xFFFF0000);
        }

        // The yellow crosshair marks the map center, the point where the Set button creates a
        // vector.
        this.func_73734_a(mapCenterX, mapTop, mapCenterX + 1, mapBottom, 0xFFFFFF00);
        this.func_73734_a(mapLeft, mapCenterY, mapRight, mapCenterY + 1, 0xFFFFFF00);
        this.drawFilledCircle(mapCenterX, mapCenterY, 4, 0xFF55DDFF);
        this.drawCircleOutline(mapCenterX, mapCenterY, 5, 0xFFFFFF00);

        String coords = t("Objetivo ", "Target ") + "X " + this.whole(this.vectorMapCenterX) + " Z " + this.whole(this.vectorMapCenterZ);
        String zoom = "zoom " + this.formatMapZoom();
        this.drawSmallString(coords, mapLeft + 6, mapBottom - 20, COLOR_GRAY, 0.75F);
        this.drawSmallString(zoom, mapLeft + 6, mapBottom - 10, COLOR_DARK_GRAY, 0.70F);
    }

    /**
     * Draws vertical and horizontal lines every 100 blocks, brighter every 500, over the visible
     * range plus 500 blocks on each side. At the default 0.02 scale the minor lines are 2 px
     * apart.
     */
    private void drawVectorMapGrid(int mapLeft, int mapTop, int mapRight, int mapBottom)
    {
        int minorStepBlocks = 100;
        int majorStepBlocks = 500;

        int minWorldX = (int) Math.floor(this.vectorMapCenterX - ((mapRight - mapLeft) / 2.0D) / this.vectorMapScale) - majorStepBlocks;
        int maxWorldX = (int) Math.ceil(this.vectorMapCenterX + ((mapRight - mapLeft) / 2.0D) / this.vectorMapScale) + majorStepBlocks;
        int minWorldZ = (int) Math.floor(this.vectorMapCenterZ - ((mapBottom - mapTop) / 2.0D) / this.vectorMapScale) - majorStepBlocks;
        int maxWorldZ = (int) Math.ceil(this.vectorMapCenterZ + ((mapBottom - mapTop) / 2.0D) / this.vectorMapScale) + majorStepBlocks;

        int startX = this.floorToStep(minWorldX, minorStepBlocks);
        for (int wx = startX; wx <= maxWorldX; wx += minorStepBlocks)
        {
            int sx = this.worldToMapX(wx, mapLeft, mapRight);
            // The % test is exact here because floorToStep aligned the start to a multiple of 100,
            // so every 5th line lands on a multiple of 500, negatives included.
            boolean major = wx % majorStepBlocks == 0;
            int color = major ? 0x553388AA : 0x33225577;
            this.func_73734_a(sx, mapTop, sx + 1, mapBottom, color);
        }

        int startZ = this.floorToStep(minWorldZ, minorStepBlocks);
        for (int wz = startZ; wz <= maxWorldZ; wz += minorStepBlocks)
        {
            int sy = this.worldToMapZ(wz, mapTop, mapBottom);
            boolean major = wz % majorStepBlocks == 0;
            int color = major ? 0x553388AA : 0x33225577;
            this.func_73734_a(mapLeft, sy, mapRight, sy + 1, color);
        }

        this.drawSmallString("N", mapLeft + (mapRight - mapLeft) / 2 - 3, mapTop + 4, COLOR_DARK_GRAY, 0.75F);
        this.drawSmallString("S", mapLeft + (mapRight - mapLeft) / 2 - 3, mapBottom - 18, COLOR_DARK_GRAY, 0.75F);
        this.drawSmallString("W", mapLeft + 5, mapTop + (mapBottom - mapTop) / 2 - 4, COLOR_DARK_GRAY, 0.75F);
        this.drawSmallString("E", mapRight - 12, mapTop + (mapBottom - mapTop) / 2 - 4, COLOR_DARK_GRAY, 0.75F);
    }

    /**
     * Rounds down toward negative infinity, unlike integer division. Example: -250 with step 100
     * gives -200 from the division, which is then adjusted to -300.
     */
    private int floorToStep(int value, int step)
    {
        if (step <= 0) return value;
        int result = (value / step) * step;
        if (value < 0 && value % step != 0) result -= step;
        return result;
    }

    /**
     * The layout array holds, in order: HP label x, HP box x, SIZE label x, SIZE box x, button x,
     * y, box width, button width and box height. The getVector…Rect helpers read the same indices.
     */
    private void drawVectorControls(int mapLeft, int top, int mapRight, int bottom)
    {
        this.func_73734_a(mapLeft + 1, top, mapRight - 1, bottom - 1, 0xCC000000);

        int[] layout = this.getVectorControlLayout(mapLeft, top, mapRight);
        int hpLabelX = layout[0];
        int hpX = layout[1];
        int sizeLabelX = layout[2];
        int sizeX = layout[3];
        int buttonX = layout[4];
        int y = layout[5];
        int boxW = layout[6];
        int buttonW = layout[7];
        int boxH = layout[8];

        this.drawSmallString("HP", hpLabelX, y + 6, COLOR_GRAY, 0.75F);
        this.drawVectorInputBox(VECTOR_EDIT_HEALTH, hpX, y, boxW, boxH, this.vectorHealthText);

        this.drawSmallString("SIZE", sizeLabelX, y + 6, COLOR_GRAY, 0.72F);
        this.drawVectorInputBox(VECTOR_EDIT_SIZE, sizeX, y, boxW, boxH, this.vectorSizeText);

        this.drawSmallButton(buttonX, y, buttonW, boxH, t("Crear", "Set"), true, 0.75F);
    }

    private void drawVectorInputBox(int field, int x, int y, int w, int h, String text)
    {
        int border = this.editingVectorField == field ? 0xFFFFFFFF : 0xFF777777;
        this.func_73734_a(x, y, x + w, y + h, 0xAA111111);
        this.func_73734_a(x, y, x + w, y + 1, border);
        this.func_73734_a(x, y + h - 1, x + w, y + h, border);
        this.func_73734_a(x, y, x + 1, y + h, border);
        this.func_73734_a(x + w - 1, y, x + w, y + h, border);
        this.drawSmallString(text == null ? "" : text, x + 4, y + 5, COLOR_WHITE, 0.82F);
    }

    private void drawSmallButton(int x, int y, int w, int h, String text, boolean active, float scale)
    {
        int background = active ? 0xFF444444 : 0xFF222222;
        int border = active ? 0xFFFFFFFF : 0xFF777777;
        this.func_73734_a(x, y, x + w, y + h, background);
        this.func_73734_a(x, y, x + w, y + 1, border);
        this.func_73734_a(x, y + h - 1, x + w, y + h, border);
        this.func_73734_a(x, y, x + 1, y + h, border);
        this.func_73734_a(x + w - 1, y, x + w, y + h, border);

        // The text is measured at full size and scaled, so it stays centered inside the button.
        int textW = Math.round(this.field_146289_q.func_78256_a(text) * scale);
        int textX = x + (w - textW) / 2;
        int textY = y + Math.max(4, (h - Math.round(8.0F * scale)) / 2);
        this.drawSmallString(text, textX, textY, active ? COLOR_WHITE : 0xAAAAAA, scale);
    }

    /**
     * Scales the GL matrix and divides the position by the same factor, so the text starts at the
     * given unscaled point. Push and pop keep the scale from affecting later drawing. Scales of
     * 0.99 or more draw normally.
     */
    private void drawSmallString(String text, int x, int y, int color, float scale)
    {
        if (text == null || text.length() == 0) return;

        if (scale >= 0.99F)
        {
            this.func_73731_b(this.field_146289_q, text, x, y, color);
            return;
        }

        GL11.glPushMatrix();
        GL11.glScalef(scale, scale, 1.0F);
        this.func_73731_b(this.field_146289_q, text, Math.round(x / scale), Math.round(y / scale), color);
        GL11.glPopMatrix();
    }

    /**
     * Must match drawStatusPanel's vector-mode box. It returns x, y, width and height, while the
     * draw code passes left, top, right and bottom.
     */
    private int[] getVectorOuterRect()
    {
        int boxLeft = this.getMainMargin();
        int boxTop = 8;
        int boxRight = this.field_146294_l - this.getMainMargin();
        int boxBottom = this.field_146295_m - 8;
        return new int[] {boxLeft, boxTop, boxRight - boxLeft, boxBottom - boxTop};
    }

    private int[] getVectorLeftRect()
    {
        int[] outer = this.getVectorOuterRect();
        int boxLeft = outer[0];
        int boxTop = outer[1];
        int boxRight = outer[0] + outer[2];
        int boxBottom = outer[1] + outer[3];
        int padding = 12;
        int leftW = Math.max(145, Math.min(230, (boxRight - boxLeft) / 4));
        int panelTop = boxTop + 34;
        return new int[] {boxLeft + padding, panelTop, leftW, boxBottom - panelTop - 12};
    }

    private int[] getVectorMapRect()
    {
        int[] outer = this.getVectorOuterRect();
        int boxLeft = outer[0];
        int boxTop = outer[1];
        int boxRight = outer[0] + outer[2];
        int boxBottom = outer[1] + outer[3];
        int padding = 12;
        int leftW = Math.max(145, Math.min(230, (boxRight - boxLeft) / 4));
        int leftRight = boxLeft + padding + leftW;
        int rightLeft = leftRight + 12;
        int rightRight = boxRight - padding;
        int top = boxTop + 34;
        int bottom = boxBottom - 12;
        // The 8 px insets match the map frame that drawVectorMapPanel draws inside its box.
        return new int[] {rightLeft + 8, top + 8, rightRight - rightLeft - 16, bottom - top - 16};
    }

    private int[] getVectorUsableMapRect()
    {
        int[] map = this.getVectorMapRect();
        int controlsH = this.getVectorControlsHeight();
        // Excludes the controls and their 4 px gap, as drawVectorMapPanel's mapUsableBottom does,
        // so clicks and wheel events on the controls do not pan or zoom.
        return new int[] {map[0], map[1], map[2], Math.max(1, map[3] - controlsH - 4)};
    }

    private int[] getVectorControlsRect()
    {
        int[] map = this.getVectorMapRect();
        int controlsH = this.getVectorControlsHeight();
        return new int[] {map[0], map[1] + map[3] - controlsH, map[2], controlsH};
    }

    private int getVectorControlsHeight()
    {
        return ClientPermissionStore.isServerOwner() ? 34 : 0;
    }

    private int[] getVectorHealthBoxRect()
    {
        int[] controls = this.getVectorControlsRect();
        int[] layout = this.getVectorControlLayout(controls[0], controls[1], controls[0] + controls[2]);
        return new int[] {layout[1], layout[5], layout[6], layout[8]};
    }

    private int[] getVectorSizeBoxRect()
    {
        int[] controls = this.getVectorControlsRect();
        int[] layout = this.getVectorControlLayout(controls[0], controls[1], controls[0] + controls[2]);
        return new int[] {layout[3], layout[5], layout[6], layout[8]};
    }

    private int[] getVectorSetButtonRect()
    {
        int[] controls = this.getVectorControlsRect();
        int[] layout = this.getVectorControlLayout(controls[0], controls[1], controls[0] + controls[2]);
        return new int[] {layout[4], layout[5], layout[7], layout[8]};
    }

    /**
     * The two boxes share whatever width is left after padding, labels, the button and five gaps,
     * kept between 42 and 88 px. Example: 300 px available gives (300 - 16 - 18 - 30 - 58 - 30) /
     * 2 = 74.
     */
    private int[] getVectorControlLayout(int mapLeft, int top, int mapRight)
    {
        int y = top + 8;
        int boxH = 18;
        int padding = 8;
        int gap = 6;
        int hpLabelW = 18;
        int sizeLabelW = 30;
        int buttonW = 58;
        int available = mapRight - mapLeft;
        int boxW = (available - padding * 2 - hpLabelW - sizeLabelW - buttonW - gap * 5) / 2;

        if (boxW < 42) boxW = 42;
        if (boxW > 88) boxW = 88;

        int hpLabelX = mapLeft + padding;
        int hpX = hpLabelX + hpLabelW + gap;
        int sizeLabelX = hpX + boxW + gap;
        int sizeX = sizeLabelX + sizeLabelW + gap;
        int buttonX = sizeX + boxW + gap;

        // When the button would pass the right padding, the SIZE group and the button move left
        // together. The HP box stays put, so on narrow maps the groups can overlap.
        int overflow = buttonX + buttonW - (mapRight - padding);
        if (overflow > 0)
        {
            buttonX -= overflow;
            sizeX -= overflow;
            sizeLabelX -= overflow;
        }

        return new int[] {hpLabelX, hpX, sizeLabelX, sizeX, buttonX, y, boxW, buttonW, boxH};
    }

    /**
     * Runs once per opening of the vector view and centers the map on the player, or on 0,0 when
     * there is no player, with the default 0.02 scale.
     */
    private void ensureVectorMapInitialized()
    {
        if (this.vectorMapInitialized) return;

        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g != null)
        {
            this.vectorMapCenterX = mc.field_71439_g.field_70165_t;
            this.vectorMapCenterZ = mc.field_71439_g.field_70161_v;
            this.vectorTargetX = mc.field_71439_g.field_70165_t;
            this.vectorTargetZ = mc.field_71439_g.field_70161_v;
        }
        else
        {
            this.vectorMapCenterX = 0.0D;
            this.vectorMapCenterZ = 0.0D;
            this.vectorTargetX = 0.0D;
            this.vectorTargetZ = 0.0D;
        }

        this.vectorMapScale = 0.02D;
        this.vectorMapInitialized = true;
    }

    /**
     * Pixel = map center + (world - centerWorld) * scale. Z grows down the screen, so south is at
     * the bottom, matching the compass labels. Example: center 0, world X 500 and scale 0.02 give
     * 10 px right of center.
     */
    private int worldToMapX(double worldX, int mapLeft, int mapRight)
    {
        int centerX = mapLeft + (mapRight - mapLeft) / 2;
        return centerX + (int) Math.round((worldX - this.vectorMapCenterX) * this.vectorMapScale);
    }

    private int worldToMapZ(double worldZ, int mapTop, int mapBottom)
    {
        int centerY = mapTop + (mapBottom - mapTop) / 2;
        return centerY + (int) Math.round((worldZ - this.vectorMapCenterZ) * this.vectorMapScale);
    }

    /**
     * Inverse of worldToMapX. A scale of zero or less is reset to 0.05 first, so the division
     * cannot fail.
     */
    private double mapToWorldX(int mapX, int mapLeft, int mapRight)
    {
        int centerX = mapLeft + (mapRight - mapLeft) / 2;
        if (this.vectorMapScale <= 0.0D) this.vectorMapScale = 0.05D;
        return this.vectorMapCenterX + ((double) mapX - centerX) / this.vectorMapScale;
    }

    private double mapToWorldZ(int mapY, int mapTop, int mapBottom)
    {
        int centerY = mapTop + (mapBottom - mapTop) / 2;
        if (this.vectorMapScale <= 0.0D) this.vectorMapScale = 0.05D;
        return this.vectorMapCenterZ + ((double) mapY - centerY) / this.vectorMapScale;
    }

    /**
     * Reports how many blocks 100 px cover. Example: 0.02 gives "100px=5000b".
     */
    private String formatMapZoom()
    {
        int blocksPer100Px = this.vectorMapScale <= 0.0D ? 0 : (int) Math.round(100.0D / this.vectorMapScale);
        return "100px=" + blocksPer100Px + "b";
    }

    private String wholeOrUnknown(double value)
    {
        if (value < 0.0D) return "?";
        return this.whole(value);
    }

    /**
     * Fills one horizontal span per row, with half-width sqrt(r² - dy²) truncated. Example: r 4
     * and dy 2 give a half-width of 3.
     */
    private void drawFilledCircle(int cx, int cy, int radius, int color)
    {
        if (radius <= 0) return;
        for (int dy = -radius; dy <= radius; dy++)
        {
            int dx = (int) Math.sqrt(radius * radius - dy * dy);
            this.func_73734_a(cx - dx, cy + dy, cx + dx + 1, cy + dy + 1, color);
        }
    }

    /**
     * Plots single pixels around the circle every step degrees. Step is max(2, r / 48), so circles
     * of radius 144 or more are sampled every 3 degrees or wider. Radii of 1 or less are drawn as
     * a small filled dot.
     */
    private void drawCircleOutline(int cx, int cy, int radius, int color)
    {
        if (radius <= 1)
        {
            this.drawFilledCircle(cx, cy, 2, color);
            return;
        }

        int step = Math.max(2, radius / 48);
        for (int a = 0; a < 360; a += step)
        {
            double rad = Math.toRadians(a);
            int x = cx + (int) Math.round(Math.cos(rad) * radius);
            int y = cy + (int) Math.round(Math.sin(rad) * radius);
            this.func_73734_a(x, y, x + 1, y + 1, color);
        }
    }

    /**
     * Indexed by list position. Vectors past the tenth are drawn gray in the list, and they are
     * not drawn on the map.
     */
    private int getVectorColor(int index)
    {
        int[] colors = new int[] {
                COLOR_RED,
                COLOR_ORANGE,
                COLOR_YELLOW,
                COLOR_GREEN,
                COLOR_LIGHT_BLUE,
                COLOR_MOB_DARK_BLUE,
                COLOR_MOB_PURPLE,
                COLOR_MOB_LIGHT_RED,
                COLOR_WHITE,
                COLOR_MOB_DARK_RED
        };

        if (index >= 0 && index < colors.length) return colors[index];
        return COLOR_GRAY;
    }

    /**
     * Rounds to the nearest whole number. Math.round on a double returns a long, so the cast to
     * int is needed.
     */
    private String whole(double value)
    {
        return String.valueOf((int) Math.round(value));
    }

    private String getVectorStatusLine(SRPStatus status)
    {
        String max = status.maxVectors >= 0 && status.maxVectors != -999 ? String.valueOf(status.maxVectors) : "?";
        return t("Vectores (", "Vectors (") + max + "): " + status.vectorCount + t(" vector(es)", " vector(s)");
    }

    private String getInsideVectorLine(SRPStatus status)
    {
        if (status.insideVector)
        {
            return t("En vector: Si", "In vector: Yes");
        }

        // A negative distance means unknown and shows as "?".
        String distance = status.nearestVectorDistance < 0 ? "?" : String.valueOf(status.nearestVectorDistance);
        return t("Distancia: ", "Distance: ") + distance;
    }

    /**
     * Moving to another dimension discards any pending edits. While edits are pending the typed
     * values are kept. Otherwise every field is refreshed from the server status on each frame.
     */
    private void syncStatusEditValues(SRPStatus status, int dimension)
    {
        if (status == null)
        {
            return;
        }

        if (this.statusEditDimension != dimension)
        {
            this.statusEditDimension = dimension;
            this.statusEditPending = false;
            this.editingStatusField = -1;
            this.clearStatusEditDirty();
        }

        if (this.statusEditPending)
        {
            return;
        }

        this.statusEditText[STATUS_FIELD_GENERATION] = this.value(status.generation);
        this.statusEditText[STATUS_FIELD_UDEVELOPMENT] = this.value(status.udevelopmentLevel);
        // UB development is not editable here, so its flag is kept false and the refresh never
        // marks it as changed.
        this.statusEditDirty[STATUS_FIELD_UDEVELOPMENT] = false;
        this.statusEditText[STATUS_FIELD_PHASE] = this.value(status.phase);
        this.statusEditText[STATUS_FIELD_TOTAL_POINTS] = this.value(status.totalPoints);
        this.statusEditText[STATUS_FIELD_COOLDOWN] = this.value(status.phaseCooldown);
    }

    private void clearStatusEditDirty()
    {
        for (int i = 0; i < this.statusEditDirty.length; i++)
        {
            this.statusEditDirty[i] = false;
        }
    }

    private String getStatusEditText(int field)
    {
        if (field < 0 || field >= STATUS_FIELD_COUNT)
        {
            return "";
        }

        String text = this.statusEditText[field];
        return text == null ? "" : text;
    }

    private String getStatusEditDisplayText(int field)
    {
        String text = this.getStatusEditText(field);

        if (field == STATUS_FIELD_TOTAL_POINTS || field == STATUS_FIELD_COOLDOWN)
        {
            return formatNumberWithCommas(text);
        }

        return text;
    }

    private String formatNumberWithCommas(int value)
    {
        return formatNumberWithCommas(String.valueOf(value));
    }

    /**
     * Groups the digits in threes with commas, keeping a leading minus. Example: "-1234567" gives
     * "-1,234,567". Any non-digit returns the raw input unchanged, so "?" shows as it is.
     */
    private String formatNumberWithCommas(String raw)
    {
        if (raw == null)
        {
            return "";
        }

        String text = raw.trim();
        if (text.length() == 0 || "-".equals(text))
        {
            return text;
        }

        boolean negative = text.startsWith("-");
        if (negative)
        {
            text = text.substring(1);
        }

        // Existing commas are removed first, so formatting an already formatted value gives the
        // same text.
        text = text.replace(",", "");
        if (text.length() == 0)
        {
            return negative ? "-" : "";
        }

        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            if (c < '0' || c > '9')
            {
                return raw;
            }
        }

        StringBuilder builder = new StringBuilder();
        // The first group takes the leftover digits. Example: 7 digits give a first group of 1,
        // then two groups of 3.
        int firstGroup = text.length() % 3;
        if (firstGroup == 0)
        {
            firstGroup = 3;
        }

        builder.append(text.substring(0, firstGroup));
        for (int i = firstGroup; i < text.length(); i += 3)
        {
            builder.append(',').append(text.substring(i, i + 3));
        }

        return negative ? "-" + builder.toString() : builder.toString();
    }

    private int[] getStatusFieldRect(int field, int labelX, int y)
    {
        // Boxes start 170 px right of the label and are 17 px tall. Total points is wider, at 105
        // px, so ten digits with commas fit.
        int fieldX = labelX + 170;
        int fieldW = field == STATUS_FIELD_TOTAL_POINTS ? 105 : 58;
        return new int[] {fieldX, y + 1, fieldW, 17};
    }

    private int[] getApplyButtonRect(int boxLeft, int boxBottom)
    {
        int w = 132;
        int h = 18;
        // Centered on the screen, 28 px above the box bottom. handleStatusEditClick passes
        // height-38, the same bottom that drawStatusPanel uses in normal mode.
        int x = this.field_146294_l / 2 - w / 2;
        int y = boxBottom - 28;
        return new int[] {x, y, w, h};
    }

    private boolean handleStatusPanelClick(int mouseX, int mouseY, int mouseButton)
    {
        if (this.selectedTab != TAB_STATUS)
        {
            return false;
        }

        // The vector view handles every mouse button itself. The normal status view reacts only to
        // the left button.
        if (this.showingVectorStatusPanel)
        {
            return this.handleVectorPanelClick(mouseX, mouseY, mouseButton);
        }

        if (mouseButton != 0)
        {
            return false;
        }

        int boxLeft = this.getMainMargin();
        int boxTop = this.getContentTop();
        int boxRight = this.field_146294_l - this.getMainMargin();

        if (ClientPermissionStore.canViewVectors())
        {
            int[] vectorButton = this.getStatusVectorButtonRect(boxRight, boxTop);
            // Opening the vector view resets the map, the list scroll and both focused inputs, so
            // typing begins in no field.
            if (this.isInside(mouseX, mouseY, vectorButton))
            {
                this.showingVectorStatusPanel = true;
                this.vectorMapInitialized = false;
                this.vectorListScroll = 0;
                this.editingStatusField = -1;
                this.editingVectorField = -1;
                return true;
            }
        }

        if (!ClientPermissionStore.canViewStatus())
        {
            return false;
        }

        return this.handleStatusEditClick(mouseX, mouseY, mouseButton);
    }

    /**
     * Always returns true, so while the vector view is open no click falls through to the log or
     * tab handlers. The checks run in this order: Back, list rows, the owner's input boxes and Set
     * button, then the map.
     */
    private boolean handleVectorPanelClick(int mouseX, int mouseY, int mouseButton)
    {
        if (!ClientPermissionStore.canViewVectors())
        {
            this.showingVectorStatusPanel = false;
            return true;
        }

        int[] outer = this.getVectorOuterRect();
        int boxLeft = outer[0];
        int boxTop = outer[1];

        int[] back = this.getStatusVectorBackButtonRect(boxLeft, boxTop);
        if (mouseButton == 0 && this.isInside(mouseX, mouseY, back))
        {
            this.showingVectorStatusPanel = false;
            this.draggingVectorMap = false;
            this.editingVectorField = -1;
            return true;
        }

        // Both buttons reach the list rows: left copies coordinates to chat, right asks the server
        // to teleport.
        if ((mouseButton == 0 || mouseButton == 1) && this.handleVectorListClick(mouseX, mouseY, mouseButton))
        {
            this.editingVectorField = -1;
            return true;
        }

        if (ClientPermissionStore.isServerOwner())
        {
            int[] hp = this.getVectorHealthBoxRect();
            if (this.isInside(mouseX, mouseY, hp))
            {
                this.editingVectorField = VECTOR_EDIT_HEALTH;
                return true;
            }

            int[] size = this.getVectorSizeBoxRect();
            if (this.isInside(mouseX, mouseY, size))
            {
                this.editingVectorField = VECTOR_EDIT_SIZE;
                return true;
            }

            int[] set = this.getVectorSetButtonRect();
            if (this.isInside(mouseX, mouseY, set))
            {
                this.createVectorAtMapCenter();
                this.editingVectorField = -1;
                return true;
            }
        }

        int[] map = this.getVectorUsableMapRect();
        if (this.isInside(mouseX, mouseY, map))
        {
            // Only the left button starts a pan. The drag handler moves the map and mouse release
            // ends it.
            if (mouseButton == 0)
            {
                this.draggingVectorMap = true;
                this.lastVectorMapMouseX = mouseX;
                this.lastVectorMapMouseY = mouseY;
            }

            this.editingVectorField = -1;
            return true;
        }

        this.editingVectorField = -1;
        return true;
    }

    /**
     * Maps the click to a row with the same 21 px rows and scroll as drawVectorLeftPanel. Only the
     * top 11 px of a row, where the coordinates are drawn, respond, and the lower details line and
     * the gaps do not.
     */
    private boolean handleVectorListClick(int mouseX, int mouseY, int mouseButton)
    {
        int[] left = this.getVectorLeftRect();
        if (!this.isInside(mouseX, mouseY, left))
        {
            return false;
        }

        int listTop = this.getVectorListTop(left[1]);
        int listBottom = left[1] + left[3] - 8;
        int lineHeight = this.getVectorListLineHeight();

        if (mouseY < listTop || mouseY >= listBottom)
        {
            return false;
        }

        if (mouseX < left[0] + 8 || mouseX > left[0] + left[2] - 8)
        {
            return false;
        }

        int row = (mouseY - listTop) / lineHeight;
        // Clicks in the strip below the last whole row hit no drawn row.
        if (row >= Math.max(1, (listBottom - listTop) / lineHeight)) return false;
        int index = this.vectorListScroll + row;
        List<SRPVectorData> vectors = ClientLogStore.getVectors(this.getCurrentPlayerDimension());
        if (index < 0 || index >= vectors.size())
        {
            return false;
        }

        int rowTop = listTop + row * lineHeight;
        if (mouseY > rowTop + 11)
        {
            return false;
        }

        // Non-owners get a chat notice, and the click still counts as handled.
        if (!ClientPermissionStore.isServerOwner())
        {
            this.showOwnerOnlyMessage();
            return true;
        }

        SRPVectorData vector = vectors.get(index);
        if (vector == null)
        {
            return false;
        }

        int x = this.floorCoord(vector.x);
        int z = this.floorCoord(vector.z);

        if (mouseButton == 1)
        {
            // Sends the vector's own dimension with the floored block coordinates.
            SRPLogger.NETWORK.sendToServer(new PacketSRPTeleportVector(vector.dimension, x, z));
        }
        else
        {
            Minecraft mc = Minecraft.func_71410_x();
            if (mc.field_71439_g != null)
            {
                // The message is shown only in the local chat window and is not sent to the
                // server.
                mc.field_71439_g.func_145747_a(new TextComponentString(x + " " + z));
            }
        }

        return true;
    }

    /**
     * Requires server support and owner rights. Health is clamped to 1 to 2100000000 and size to 1
     * to 100000, with 1000 and 200 as defaults for empty text.
     */
    private void createVectorAtMapCenter()
    {
        if (!ClientPermissionStore.supportsVectors())
        {
            return;
        }

        if (!ClientPermissionStore.isServerOwner())
        {
            this.showOwnerOnlyMessage();
            return;
        }

        int health = this.clamp(this.parsePlainInt(this.vectorHealthText, 1000), 1, 2100000000);
        int size = this.clamp(this.parsePlainInt(this.vectorSizeText, 200), 1, 100000);

        // The new vector goes at the map center, the point under the crosshair, floored to whole
        // blocks.
        int x = this.floorCoord(this.vectorMapCenterX);
        int z = this.floorCoord(this.vectorMapCenterZ);

        // The clamped values are written back, so the boxes show what was actually sent.
        this.vectorHealthText = String.valueOf(health);
        this.vectorSizeText = String.valueOf(size);
        SRPLogger.NETWORK.sendToServer(new PacketSRPCreateVector(this.getCurrentPlayerDimension(), x, z, health, size));
    }

    /**
     * Commas are stripped before parsing. Null, empty or non-numeric text returns the fallback, and
     * a number beyond the int range is cut to it.
     */
    private int parsePlainInt(String text, int fallback)
    {
        try
        {
            if (text == null) return fallback;
            String clean = text.trim().replace(",", "");
            if (clean.length() == 0) return fallback;
            return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, Long.parseLong(clean)));
        }
        catch (Exception ignored)
        {
            return fallback;
        }
    }

    /**
     * Works only for an editable status. The Apply button is tested first, then each row's arrows,
     * then its box, stepping y by 20 px as drawEditableStatusPanel does. A click elsewhere clears
     * focus and returns false.
     */
    private boolean handleStatusEditClick(int mouseX, int mouseY, int mouseButton)
    {
        if (mouseButton != 0 || this.selectedTab != TAB_STATUS)
        {
            return false;
        }

        SRPStatus status = ClientLogStore.getStatus(this.getCurrentPlayerDimension());
        if (status == null || !status.canEditStatus)
        {
            return false;
        }

        int boxLeft = this.getMainMargin();
        int boxTop = this.getContentTop();
        int boxBottom = this.field_146295_m - 38;
        int labelX = boxLeft + 24;
        int y = boxTop + 42;

        if (this.statusEditPending)
        {
            int[] apply = this.getApplyButtonRect(boxLeft, boxBottom);
            if (this.isInside(mouseX, mouseY, apply))
            {
                this.applyStatusChanges(status);
                return true;
            }
        }

        // The generation row only exists when it is supported, which keeps the click rows aligned
        // with the drawn rows.
        int[] fieldOrder = ClientPermissionStore.supportsGeneration() ? new int[] {STATUS_FIELD_PHASE, STATUS_FIELD_TOTAL_POINTS, STATUS_FIELD_COOLDOWN, STATUS_FIELD_GENERATION} : new int[] {STATUS_FIELD_PHASE, STATUS_FIELD_TOTAL_POINTS, STATUS_FIELD_COOLDOWN};

        for (int i = 0; i < fieldOrder.length; i++)
        {
            int field = fieldOrder[i];
            boolean arrows = field == STATUS_FIELD_GENERATION || field == STATUS_FIELD_PHASE;
            int[] box = this.getStatusFieldRect(field, labelX, y);

            if (arrows)
            {
                int[] leftArrow = new int[] {box[0] - 18, box[1], 14, box[3]};
                int[] rightArrow = new int[] {box[0] + box[2] + 4, box[1], 14, box[3]};

                if (this.isInside(mouseX, mouseY, leftArrow))
                {
                    this.adjustStatusField(field, -1);
                    return true;
                }

                if (this.isInside(mouseX, mouseY, rightArrow))
                {
                    this.adjustStatusField(field, 1);
                    return true;
                }
            }

            if (this.isInside(mouseX, mouseY, box))
            {
                this.editingStatusField = field;
                return true;
            }

            y += 20;
        }

        this.editingStatusField = -1;
        return false;
    }

    /**
     * Takes an x, y, width, height array and includes the right and bottom edges. A null rectangle
     * never matches.
     */
    private boolean isInside(int mouseX, int mouseY, int[] rect)
    {
        return rect != null && mouseX >= rect[0] && mouseX <= rect[0] + rect[2] && mouseY >= rect[1] && mouseY <= rect[1] + rect[3];
    }

    private void adjustStatusField(int field, int delta)
    {
        // An empty or unparsable field counts as the field's minimum before the step is added.
        // Example: phase "" and +1 give -1.
        int current = this.getParsedStatusField(field, this.getStatusFieldMin(field));
        this.setStatusFieldValue(field, current + delta, true);
    }

    /**
     * Clamps, stores and marks the field, and sets pending. Phase and total points are linked:
     * setting one recomputes the other from the phase point table, and updateRelation false skips
     * that.
     */
    private void setStatusFieldValue(int field, int value, boolean updateRelation)
    {
        value = this.clampStatusValue(field, value);
        this.statusEditText[field] = String.valueOf(value);
        if (field >= 0 && field < this.statusEditDirty.length)
        {
            this.statusEditDirty[field] = true;
        }
        this.statusEditPending = true;

        if (!updateRelation)
        {
            return;
        }

        if (field == STATUS_FIELD_PHASE)
        {
            this.statusEditText[STATUS_FIELD_TOTAL_POINTS] = String.valueOf(this.pointsForPhase(value));
            this.statusEditDirty[STATUS_FIELD_TOTAL_POINTS] = true;
        }
        else if (field == STATUS_FIELD_TOTAL_POINTS)
        {
            this.statusEditText[STATUS_FIELD_PHASE] = String.valueOf(this.phaseForPoints(value));
            this.statusEditDirty[STATUS_FIELD_PHASE] = true;
        }
    }

    /**
     * Clamps every field and sends one packet with a change flag per field, so only fields the
     * user touched are applied. Generation is flagged only when supported. UB development goes
     * back unchanged with its flag false. Afterwards the edits are cleared, so the next frame
     * shows the store's values again.
     */
    private void applyStatusChanges(SRPStatus status)
    {
        if (status == null)
        {
            return;
        }

        int dimension = this.getCurrentPlayerDimension();
        int generation = this.clamp(this.getParsedStatusField(STATUS_FIELD_GENERATION, status.generation), STATUS_MIN_GENERATION, STATUS_MAX_GENERATION);
        int udevelopment = status.udevelopmentLevel;
        boolean changeGeneration = ClientPermissionStore.supportsGeneration() && this.statusEditDirty[STATUS_FIELD_GENERATION];
        int phase = this.clamp(this.getParsedStatusField(STATUS_FIELD_PHASE, status.phase), STATUS_MIN_PHASE, STATUS_MAX_PHASE);
        int totalPoints = this.clamp(this.getParsedStatusField(STATUS_FIELD_TOTAL_POINTS, status.totalPoints), STATUS_MIN_TOTAL_POINTS, STATUS_MAX_TOTAL_POINTS);
        int cooldown = this.clamp(this.getParsedStatusField(STATUS_FIELD_COOLDOWN, status.phaseCooldown), STATUS_MIN_COOLDOWN, STATUS_MAX_COOLDOWN);

        SRPLogger.NETWORK.sendToServer(new PacketSRPApplyStatus(
                dimension,
                generation,
                changeGeneration,
                udevelopment,
                false,
                phase,
                this.statusEditDirty[STATUS_FIELD_PHASE],
                totalPoints,
                this.statusEditDirty[STATUS_FIELD_TOTAL_POINTS],
                cooldown,
                this.statusEditDirty[STATUS_FIELD_COOLDOWN]
        ));

        this.statusEditPending = false;
        this.editingStatusField = -1;
        this.clearStatusEditDirty();
    }

    /**
     * Returns the fallback for empty text, a lone "-", or anything Integer.parseInt rejects,
     * including numbers past the int range.
     */
    private int getParsedStatusField(int field, int fallback)
    {
        try
        {
            String text = this.getStatusEditText(field).trim().replace(",", "");
            if (text.length() == 0 || "-".equals(text))
            {
                return fallback;
            }
            return Integer.parseInt(text);
        }
        catch (Exception ignored)
        {
            return fallback;
        }
    }

    /**
     * Also decides whether a leading "-" may be typed. Only phase and total points have negative
     * minimums.
     */
    private int getStatusFieldMin(int field)
    {
        if (field == STATUS_FIELD_GENERATION) return STATUS_MIN_GENERATION;
        if (field == STATUS_FIELD_UDEVELOPMENT) return STATUS_MIN_UDEVELOPMENT;
        if (field == STATUS_FIELD_PHASE) return STATUS_MIN_PHASE;
        if (field == STATUS_FIELD_TOTAL_POINTS) return STATUS_MIN_TOTAL_POINTS;
        if (field == STATUS_FIELD_COOLDOWN) return STATUS_MIN_COOLDOWN;
        return 0;
    }

    private int clampStatusValue(int field, int value)
    {
        if (field == STATUS_FIELD_GENERATION) return this.clamp(value, STATUS_MIN_GENERATION, STATUS_MAX_GENERATION);
        if (field == STATUS_FIELD_UDEVELOPMENT) return this.clamp(value, STATUS_MIN_UDEVELOPMENT, STATUS_MAX_UDEVELOPMENT);
        if (field == STATUS_FIELD_PHASE) return this.clamp(value, STATUS_MIN_PHASE, STATUS_MAX_PHASE);
        if (field == STATUS_FIELD_TOTAL_POINTS) return this.clamp(value, STATUS_MIN_TOTAL_POINTS, STATUS_MAX_TOTAL_POINTS);
        if (field == STATUS_FIELD_COOLDOWN) return this.clamp(value, STATUS_MIN_COOLDOWN, STATUS_MAX_COOLDOWN);
        return value;
    }

    /**
     * Example: phase -2 reads index 0 and phase 10 reads index 12. The result is kept within the
     * total points bounds.
     */
    private int pointsForPhase(int phase)
    {
        SRPStatus status = ClientLogStore.getStatus(this.getCurrentPlayerDimension());
        int[] points = status == null ? SRPStatus.getDefaultPhasePoints() : SRPStatus.normalizePhasePoints(status.phasePoints);
        int index = this.clamp(phase, STATUS_MIN_PHASE, STATUS_MAX_PHASE) + 2;
        return this.clamp(points[index], STATUS_MIN_TOTAL_POINTS, STATUS_MAX_TOTAL_POINTS);
    }

    /**
     * Returns the highest phase whose threshold the points reach, or -2 when none is reached. The
     * loop never stops early, so the last phase that passes wins even if the table is not sorted.
     */
    private int phaseForPoints(int totalPoints)
    {
        SRPStatus status = ClientLogStore.getStatus(this.getCurrentPlayerDimension());
        int[] points = status == null ? SRPStatus.getDefaultPhasePoints() : SRPStatus.normalizePhasePoints(status.phasePoints);
        int phase = STATUS_MIN_PHASE;

        for (int currentPhase = STATUS_MIN_PHASE; currentPhase <= STATUS_MAX_PHASE; currentPhase++)
        {
            int index = currentPhase + 2;
            int required = this.clamp(points[index], STATUS_MIN_TOTAL_POINTS, STATUS_MAX_TOTAL_POINTS);

            if (totalPoints >= required)
            {
                phase = currentPhase;
            }
        }

        return phase;
    }

    private int clamp(int value, int min, int max)
    {
        if (value < min) return min;
        if (value > max) return max;
        return value;
    }

    /**
     * Maps only the Spanish accented vowels and ñ to plain letters, so the keyword tests can be
     * written without accents.
     */
    private String noAccents(String text)
    {
        if (text == null)
        {
            return "";
        }

        return text
                .replace("\u00e1", "a")
                .replace("\u00c1", "A")
                .replace("\u00e9", "e")
                .replace("\u00c9", "E")
                .replace("\u00ed", "i")
                .replace("\u00cd", "I")
                .replace("\u00f3", "o")
                .replace("\u00d3", "O")
                .replace("\u00fa", "u")
                .replace("\u00da", "U")
                .replace("\u00f1", "n")
                .replace("\u00d1", "N");
    }

    /**
     * The vector view gets first claim on every button. For the left button the order is then top
     * tabs, status panel, color filters, section buttons and scrollbars. Spawn rows on the
     * spawning tab take left or right clicks last.
     */
    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException
    {
        super.func_73864_a(mouseX, mouseY, mouseButton);

        if (this.selectedTab == TAB_STATUS && this.showingVectorStatusPanel)
        {
            if (handleStatusPanelClick(mouseX, mouseY, mouseButton))
            {
                return;
            }
        }

        if (mouseButton == 0)
        {
            if (this.handleTopTabClick(mouseX, mouseY))
            {
                return;
            }

            if (this.selectedTab == TAB_STATUS)
            {
                if (this.handleStatusPanelClick(mouseX, mouseY, mouseButton))
                {
                    return;
                }
            }

            if (this.selectedTab == TAB_SPAWNING && this.handleColorFilterClick(mouseX, mouseY))
            {
                return;
            }

            if (this.selectedTab != TAB_STATUS && this.handleSectionClick(mouseX, mouseY))
            {
                return;
            }

            if (this.selectedTab != TAB_STATUS && this.handleScrollbarClick(mouseX, mouseY))
            {
                return;
            }
        }

        if (this.selectedTab == TAB_SPAWNING && (mouseButton == 0 || mouseButton == 1) && this.handleSpawnEntryClick(mouseX, mouseY, mouseButton))
        {
            return;
        }
    }

    /**
     * Ignored while the vector view is open, because the tabs are not drawn then. A hit switches
     * the tab and resets the scroll, the vector state and both focused fields.
     */
    private boolean handleTopTabClick(int mouseX, int mouseY)
    {
        if (this.showingVectorStatusPanel)
        {
            return false;
        }

        int y = this.getTopTabY();
        int h = this.getTopTabHeight();

        if (mouseY < y || mouseY > y + h)
        {
            return false;
        }

        List<Integer> tabs = this.getVisibleTopTabs();
        for (int i = 0; i < tabs.size(); i++)
        {
            int x = this.getTopTabX(i);
            int w = this.getTopTabWidth();

            if (mouseX >= x && mouseX <= x + w)
            {
                this.selectedTab = tabs.get(i).intValue();
                this.scroll = 0;
                this.horizontalScroll = 0;
                this.showingVectorStatusPanel = false;
                this.vectorMapInitialized = false;
                this.editingStatusField = -1;
                this.editingVectorField = -1;
                this.ensureSelectedDimension();
                return true;
            }
        }

        return false;
    }

    /**
     * Maps the click to a row the same way drawSingleLogPanel lays them out. Only visible spawn
     * entries respond. The owner gets a highlight plus coordinates in chat for a left click, or a
     * teleport for a right click.
     */
    private boolean handleSpawnEntryClick(int mouseX, int mouseY, int mouseButton)
    {
        int listLeft = this.getListLeft();
        int viewRight = this.getListViewRight();
        int listTop = this.getListTop();
        int listBottom = this.getListBottom();

        if (mouseX < listLeft || mouseX > viewRight || mouseY < listTop || mouseY > listBottom)
        {
            return false;
        }

        int lineHeight = 13;
        int row = (mouseY - listTop) / lineHeight;
        // The strip below the last whole row draws no entry.
        if (row >= Math.max(1, (listBottom - listTop) / lineHeight)) return false;
        // The click is mapped through the same scroll offset and filtered list the frame was drawn
        // from.
        int index = this.scroll + row;
        List<SRPLogEntry> entries = this.getSelectedEntries();

        if (index < 0 || index >= entries.size())
        {
            return false;
        }

        SRPLogEntry entry = entries.get(index);
        if (!this.isSpawnEvent(entry) || this.isHiddenSpawnLog(entry))
        {
            return false;
        }

        if (!ClientPermissionStore.isServerOwner())
        {
            this.showOwnerOnlyMessage();
            return true;
        }

        this.highlightSpawn(entry);

        if (mouseButton == 1)
        {
            this.teleportToSpawn(entry);
        }
        else
        {
            this.sendSpawnCoordsToChat(entry);
        }

        return true;
    }

    /**
     * Turns off the glow on the previously highlighted entity before switching, then glows the new
     * one for 10 s. Entries without a position are ignored.
     */
    private void highlightSpawn(SRPLogEntry entry)
    {
        if (entry == null || !entry.hasPosition)
        {
            return;
        }

        if (this.glowingEntityUuid != null && this.glowingEntityUuid.length() > 0 && !this.glowingEntityUuid.equals(entry.entityUuid))
        {
            this.setEntityGlowing(this.glowingEntityUuid, false);
        }

        this.glowingEntityUuid = entry.entityUuid == null ? "" : entry.entityUuid;
        this.glowingUntilMillis = System.currentTimeMillis() + 10000L;

        if (this.glowingEntityUuid.length() > 0)
        {
            this.setEntityGlowing(this.glowingEntityUuid, true);
        }
    }

    /**
     * Re-applies the glow each frame until it expires, then clears it and resets the id and end
     * time.
     */
    private void updateGlowingEntity()
    {
        if (this.glowingEntityUuid == null || this.glowingEntityUuid.length() == 0)
        {
            return;
        }

        if (System.currentTimeMillis() > this.glowingUntilMillis)
        {
            this.setEntityGlowing(this.glowingEntityUuid, false);
            this.glowingEntityUuid = "";
            this.glowingUntilMillis = 0L;
            return;
        }

        this.setEntityGlowing(this.glowingEntityUuid, true);
    }

    /**
     * Changes only the copy of the entity in the client world, and does nothing when that entity
     * is not loaded.
     */
    private void setEntityGlowing(String uuid, boolean glowing)
    {
        Entity entity = this.findEntityByUuid(uuid);
        if (entity != null)
        {
            entity.func_184195_f(glowing);
        }
    }

    private void sendSpawnCoordsToChat(SRPLogEntry entry)
    {
        if (!ClientPermissionStore.isServerOwner())
        {
            this.showOwnerOnlyMessage();
            return;
        }

        // Left clicks send coordinates to the local chat window as "x y z".
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null)
        {
            return;
        }

        if (!entry.hasPosition)
        {
            return;
        }

        int[] coords = this.getSpawnCoords(entry);
        mc.field_71439_g.func_145747_a(new TextComponentString(coords[0] + " " + coords[1] + " " + coords[2]));
    }

    private void teleportToSpawn(SRPLogEntry entry)
    {
        if (!ClientPermissionStore.isServerOwner())
        {
            this.showOwnerOnlyMessage();
            return;
        }

        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null)
        {
            return;
        }

        if (!entry.hasPosition)
        {
            return;
        }

        int[] coords = this.getSpawnCoords(entry);
        SRPLogger.NETWORK.sendToServer(new PacketSRPTeleportPosition(entry.dimension, coords[0], coords[1], coords[2]));
    }

    /**
     * Prefers the live position of the entity when it is still loaded, and otherwise uses the
     * position stored in the log entry, floored to whole blocks.
     */
    private int[] getSpawnCoords(SRPLogEntry entry)
    {
        Entity currentEntity = this.findEntityByUuid(entry.entityUuid);

        double x = currentEntity != null ? currentEntity.field_70165_t : entry.posX;
        double y = currentEntity != null ? currentEntity.field_70163_u : entry.posY;
        double z = currentEntity != null ? currentEntity.field_70161_v : entry.posZ;

        return new int[] {this.floorCoord(x), this.floorCoord(y), this.floorCoord(z)};
    }

    /**
     * A linear scan of the loaded entities that compares the UUID in string form. It returns null
     * for a blank id or when no world is loaded.
     */
    private Entity findEntityByUuid(String uuid)
    {
        Minecraft mc = Minecraft.func_71410_x();
        if (uuid == null || uuid.length() == 0 || mc.field_71441_e == null)
        {
            return null;
        }

        for (Entity entity : mc.field_71441_e.field_72996_f)
        {
            if (entity == null || entity.func_110124_au() == null)
            {
                continue;
            }

            if (uuid.equals(entity.func_110124_au().toString()))
            {
                return entity;
            }
        }

        return null;
    }

    private void showOwnerOnlyMessage()
    {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g != null)
        {
            mc.field_71439_g.func_145747_a(new TextComponentString("SRP Logger: only the server owner can use coordinates, teleportation, editing, and vector creation."));
        }
    }

    /**
     * A cast truncates toward zero, so negative fractions are moved down one. Example: -2.5
     * becomes -2 and then -3, while 2.5 becomes 2.
     */
    private int floorCoord(double value)
    {
        int integer = (int) value;
        return value < integer ? integer - 1 : integer;
    }

    /**
     * Repeats the wrap walk of drawColorFilterBar. A hit flips that category and resets both
     * scroll offsets, because the filtered list changes.
     */
    private boolean handleColorFilterClick(int mouseX, int mouseY)
    {
        int size = this.getColorFilterSquareSize();
        int gap = this.getColorFilterGap();
        int x = this.getMainMargin();
        int y = this.getColorFilterTop();
        int rightLimit = this.field_146294_l - this.getMainMargin();

        for (int i = 0; i < FILTER_COLORS.length; i++)
        {
            if (x + size > rightLimit)
            {
                x = this.getMainMargin();
                y += size + gap;
            }

            if (mouseX >= x && mouseX <= x + size && mouseY >= y && mouseY <= y + size)
            {
                colorFilterEnabled[i] = !colorFilterEnabled[i];
                this.scroll = 0;
                this.horizontalScroll = 0;
                return true;
            }

            x += size + gap;
        }

        return false;
    }

    /**
     * Stores the button index as the section value for the current tab and resets scrolling, since
     * the list contents change.
     */
    private boolean handleSectionClick(int mouseX, int mouseY)
    {
        int y = this.getSectionButtonsTop();
        int h = this.getSmallTabHeight();

        if (mouseY < y || mouseY > y + h)
        {
            return false;
        }

        int count = this.getSectionButtonCount();
        for (int i = 0; i < count; i++)
        {
            int x = this.getSectionTabX(i);
            int w = this.getSectionTabWidth();

            if (mouseX >= x && mouseX <= x + w)
            {
                if (this.selectedTab == TAB_CURRENT)
                {
                    this.selectedLogSection = i;
                }
                else if (this.selectedTab == TAB_SPAWNING)
                {
                    this.selectedSpawnSection = i;
                }

                this.scroll = 0;
                this.horizontalScroll = 0;
                return true;
            }
        }

        return false;
    }

    /**
     * Uses the same row count and widths as drawSingleLogPanel. Clicking on the handle keeps the
     * grab offset. Clicking elsewhere on the track centers the handle on the mouse and jumps there
     * at once.
     */
    private boolean handleScrollbarClick(int mouseX, int mouseY)
    {
        int totalEntries = this.getScrollableEntryCount();
        if (totalEntries <= 0)
        {
            return false;
        }

        int lineHeight = 13;
        int listTop = this.getScrollAreaTop();
        int listBottom = this.getListBottom();
        int maxLines = Math.max(1, (listBottom - listTop) / lineHeight);
        int contentWidth = this.getScrollableContentWidth();
        int viewWidth = this.getHorizontalViewWidth();

        if (mouseX >= this.getVerticalBarLeft() && mouseX <= this.getVerticalBarRight() && mouseY >= listTop && mouseY <= listBottom && totalEntries > maxLines)
        {
            int handleHeight = this.getVerticalHandleHeight(totalEntries, maxLines, listTop, listBottom);
            int handleY = this.getVerticalHandleY(totalEntries, maxLines, listTop, listBottom, handleHeight);

            this.draggingVerticalScrollbar = true;
            this.verticalDragOffset = mouseY >= handleY && mouseY <= handleY + handleHeight ? mouseY - handleY : handleHeight / 2;
            this.updateVerticalScrollFromMouse(mouseY, totalEntries, maxLines, listTop, listBottom);
            return true;
        }

        if (mouseX >= this.getHorizontalBarLeft() && mouseX <= this.getHorizontalBarRight() && mouseY >= this.getHorizontalBarTop() && mouseY <= this.getHorizontalBarBottom() && contentWidth > viewWidth)
        {
            int handleWidth = this.getHorizontalHandleWidth(contentWidth, viewWidth, this.getHorizontalBarLeft(), this.getHorizontalBarRight());
            int handleX = this.getHorizontalHandleX(contentWidth, viewWidth, this.getHorizontalBarLeft(), this.getHorizontalBarRight(), handleWidth);

            this.draggingHorizontalScrollbar = true;
            this.horizontalDragOffset = mouseX >= handleX && mouseX <= handleX + handleWidth ? mouseX - handleX : handleWidth / 2;
            this.updateHorizontalScrollFromMouse(mouseX, contentWidth, viewWidth);
            return true;
        }

        return false;
    }

    /**
     * Repeats the wrap walk of drawDimensionTabs to find the clicked tab. "All" sets the selection
     * to null.
     */
    private boolean handleDimensionTabClick(int mouseX, int mouseY)
    {
        List<Integer> dimensions = ClientLogStore.getDetectedDimensions();

        if (dimensions.isEmpty())
        {
            return false;
        }

        int x = this.getMainMargin();
        int y = this.getDimensionTabsTop();
        int tabW = this.getDimensionTabWidth();
        int tabH = this.getDimensionTabHeight();
        int gap = this.getButtonGap();

        if (this.selectedTab != TAB_STATUS)
        {
            if (mouseX >= x && mouseX <= x + tabW && mouseY >= y && mouseY <= y + tabH)
            {
                this.selectedDimension = null;
                this.scroll = 0;
                this.horizontalScroll = 0;
                return true;
            }

            x += tabW + gap;
        }

        for (Integer dimension : dimensions)
        {
            if (x + tabW > this.field_146294_l - this.getMainMargin())
            {
                x = this.getMainMargin();
                y += tabH + 2;
            }

            if (mouseX >= x && mouseX <= x + tabW && mouseY >= y && mouseY <= y + tabH)
            {
                this.selectedDimension = dimension;
                this.scroll = 0;
                this.horizontalScroll = 0;
                return true;
            }

            x += tabW + gap;
        }

        return false;
    }

    /**
     * Keys go first to a focused vector box, then to a focused status field. Enter, numpad Enter
     * and Tab end editing, Backspace removes the last character, and only digits are added. Other
     * keys reach the superclass, which handles Escape.
     */
    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException
    {
        if (this.selectedTab == TAB_STATUS && this.showingVectorStatusPanel && this.editingVectorField >= 0)
        {
            if (keyCode == Keyboard.KEY_RETURN || keyCode == Keyboard.KEY_NUMPADENTER || keyCode == Keyboard.KEY_TAB)
            {
                this.editingVectorField = -1;
                return;
            }

            if (keyCode == Keyboard.KEY_BACK)
            {
                if (this.editingVectorField == VECTOR_EDIT_HEALTH && this.vectorHealthText.length() > 0)
                {
                    this.vectorHealthText = this.vectorHealthText.substring(0, this.vectorHealthText.length() - 1);
                }
                else if (this.editingVectorField == VECTOR_EDIT_SIZE && this.vectorSizeText.length() > 0)
                {
                    this.vectorSizeText = this.vectorSizeText.substring(0, this.vectorSizeText.length() - 1);
                }
                return;
            }

            if (typedChar >= '0' && typedChar <= '9')
            {
                // The length caps of 10 and 6 digits keep health and size near the ranges
                // createVectorAtMapCenter clamps to.
                if (this.editingVectorField == VECTOR_EDIT_HEALTH && this.vectorHealthText.length() < 10)
                {
                    this.vectorHealthText += typedChar;
                }
                else if (this.editingVectorField == VECTOR_EDIT_SIZE && this.vectorSizeText.length() < 6)
                {
                    this.vectorSizeText += typedChar;
                }
                return;
            }
        }

        if (this.selectedTab == TAB_STATUS && this.editingStatusField >= 0)
        {
            if (keyCode == Keyboard.KEY_RETURN || keyCode == Keyboard.KEY_NUMPADENTER || keyCode == Keyboard.KEY_TAB)
            {
                this.editingStatusField = -1;
                return;
            }

            if (keyCode == Keyboard.KEY_BACK)
            {
                String text = this.getStatusEditText(this.editingStatusField);
                if (text.length() > 0)
                {
                    // Normalizing after Backspace can re-clamp the shorter value. Example:
                    // cooldown "1" becomes "", and the field stays empty until it is typed again.
                    this.statusEditText[this.editingStatusField] = text.substring(0, text.length() - 1);
                    this.normalizeTypedStatusField(this.editingStatusField);
                }
                return;
            }

            // A minus is accepted only as the first character, and only for fields with a negative
            // minimum. It marks the field as changed but is not parsed yet.
            if (typedChar == '-' && this.getStatusFieldMin(this.editingStatusField) < 0 && this.getStatusEditText(this.editingStatusField).length() == 0)
            {
                this.statusEditText[this.editingStatusField] = "-";
                this.statusEditDirty[this.editingStatusField] = true;
                this.statusEditPending = true;
                return;
            }

            if (typedChar >= '0' && typedChar <= '9')
            {
                String next = this.getStatusEditText(this.editingStatusField) + typedChar;
                if (next.length() <= this.getMaxStatusFieldLength(this.editingStatusField))
                {
                    this.statusEditText[this.editingStatusField] = next;
                    this.normalizeTypedStatusField(this.editingStatusField);
                }
                return;
            }
        }

        super.func_73869_a(typedChar, keyCode);
    }

    /**
     * Digit limits: 10 for total points, 5 for cooldown and 3 for other fields, counting a leading
     * minus.
     */
    private int getMaxStatusFieldLength(int field)
    {
        if (field == STATUS_FIELD_TOTAL_POINTS) return 10;
        if (field == STATUS_FIELD_COOLDOWN) return 5;
        return 3;
    }

    /**
     * Marks the field as changed, then parses, clamps and stores the value with the linked phase
     * or points update. Example: typing 1 then 2 into phase gives 12, which is clamped to 10. Text
     * that does not parse as an int is left as typed.
     */
    private void normalizeTypedStatusField(int field)
    {
        String text = this.getStatusEditText(field).trim();
        if (field >= 0 && field < this.statusEditDirty.length)
        {
            this.statusEditDirty[field] = true;
        }
        this.statusEditPending = true;

        if (text.length() == 0 || "-".equals(text))
        {
            return;
        }

        try
        {
            int value = Integer.parseInt(text);
            this.setStatusFieldValue(field, value, true);
        }
        catch (Exception ignored)
        {
        }
    }

    /**
     * Any button release ends all three drags.
     */
    @Override
    protected void func_146286_b(int mouseX, int mouseY, int state)
    {
        super.func_146286_b(mouseX, mouseY, state);
        this.draggingVerticalScrollbar = false;
        this.draggingHorizontalScrollbar = false;
        this.draggingVectorMap = false;
    }

    @Override
    protected void func_146273_a(int mouseX, int mouseY, int clickedMouseButton, long timeSinceLastClick)
    {
        super.func_146273_a(mouseX, mouseY, clickedMouseButton, timeSinceLastClick);

        // Panning moves the center opposite to the mouse by pixels / scale blocks, so the world
        // follows the cursor. Example: 10 px right at 0.02 moves the center 500 blocks west.
        if (this.selectedTab == TAB_STATUS && this.showingVectorStatusPanel && this.draggingVectorMap && clickedMouseButton == 0)
        {
            int dx = mouseX - this.lastVectorMapMouseX;
            int dy = mouseY - this.lastVectorMapMouseY;
            if (this.vectorMapScale <= 0.0D) this.vectorMapScale = 0.05D;
            this.vectorMapCenterX -= dx / this.vectorMapScale;
            this.vectorMapCenterZ -= dy / this.vectorMapScale;
            this.lastVectorMapMouseX = mouseX;
            this.lastVectorMapMouseY = mouseY;
            return;
        }

        if (this.selectedTab == TAB_STATUS || clickedMouseButton != 0)
        {
            return;
        }

        // Scrollbar drags use the same measurements as handleScrollbarClick, so the handle tracks
        // the mouse.
        int totalEntries = this.getScrollableEntryCount();
        if (totalEntries <= 0)
        {
            return;
        }

        int lineHeight = 13;
        int listTop = this.getScrollAreaTop();
        int listBottom = this.getListBottom();
        int maxLines = Math.max(1, (listBottom - listTop) / lineHeight);
        int contentWidth = this.getScrollableContentWidth();
        int viewWidth = this.getHorizontalViewWidth();

        if (this.draggingVerticalScrollbar)
        {
            this.updateVerticalScrollFromMouse(mouseY, totalEntries, maxLines, listTop, listBottom);
        }

        if (this.draggingHorizontalScrollbar)
        {
            this.updateHorizontalScrollFromMouse(mouseX, contentWidth, viewWidth);
        }
    }

    /**
     * Converts the handle's top edge into a row offset over the free track. Example: track 200,
     * handle 50, max scroll 45, mouse 75 px below the top with a 25 px offset gives 50 * 45 / 150
     * = 15.
     */
    private void updateVerticalScrollFromMouse(int mouseY, int totalEntries, int maxLines, int listTop, int listBottom)
    {
        int handleHeight = this.getVerticalHandleHeight(totalEntries, maxLines, listTop, listBottom);
        int trackHeight = listBottom - listTop;
        int trackSpace = Math.max(1, trackHeight - handleHeight);
        int maxScroll = Math.max(0, totalEntries - maxLines);
        int handleY = mouseY - listTop - this.verticalDragOffset;

        // The result can fall outside the range when the mouse leaves the track, so it is clamped
        // right after.
        this.scroll = handleY * maxScroll / trackSpace;
        this.clampScrollByCount(totalEntries, maxLines);
    }

    /**
     * Same mapping as the vertical case, in pixels of content width instead of rows.
     */
    private void updateHorizontalScrollFromMouse(int mouseX, int contentWidth, int viewWidth)
    {
        int barX1 = this.getHorizontalBarLeft();
        int barX2 = this.getHorizontalBarRight();
        int handleWidth = this.getHorizontalHandleWidth(contentWidth, viewWidth, barX1, barX2);
        int trackWidth = barX2 - barX1;
        int trackSpace = Math.max(1, trackWidth - handleWidth);
        int maxHorizontalScroll = Math.max(0, contentWidth - viewWidth);
        int handleX = mouseX - barX1 - this.horizontalDragOffset;

        this.horizontalScroll = handleX * maxHorizontalScroll / trackSpace;
        this.clampHorizontalScroll(contentWidth, viewWidth);
    }

    /**
     * On the status tab the wheel only zooms or scrolls in the vector view. In the lists each
     * notch moves 3 rows, or 24 px sideways while Shift is held.
     */
    @Override
    public void func_146274_d() throws IOException
    {
        super.func_146274_d();

        int wheel = Mouse.getEventDWheel();
        if (wheel == 0)
        {
            return;
        }

        if (this.selectedTab == TAB_STATUS)
        {
            if (this.showingVectorStatusPanel)
            {
                this.handleVectorMouseWheel(wheel);
            }
            return;
        }

        int lineHeight = 13;
        int maxLines = Math.max(1, (this.getListBottom() - this.getScrollAreaTop()) / lineHeight);
        boolean horizontalMode = Keyboard.isKeyDown(Keyboard.KEY_LSHIFT) || Keyboard.isKeyDown(Keyboard.KEY_RSHIFT);

        if (!horizontalMode)
        {
            if (wheel < 0) this.scroll += 3;
            else if (wheel > 0) this.scroll -= 3;
            this.clampScrollByCount(this.getScrollableEntryCount(), maxLines);
            return;
        }

        int contentWidth = this.getScrollableContentWidth();
        int viewWidth = this.getHorizontalViewWidth();
        int step = 24;

        if (wheel < 0) this.horizontalScroll += step;
        else if (wheel > 0) this.horizontalScroll -= step;
        this.clampHorizontalScroll(contentWidth, viewWidth);
    }

    /**
     * Converts the raw mouse position from display pixels to GUI units and flips y, because the
     * event origin is at the bottom left.
     */
    private void handleVectorMouseWheel(int wheel)
    {
        Minecraft mc = Minecraft.func_71410_x();
        int mouseX = Mouse.getEventX() * this.field_146294_l / mc.field_71443_c;
        int mouseY = this.field_146295_m - Mouse.getEventY() * this.field_146295_m / mc.field_71440_d - 1;

        int[] map = this.getVectorUsableMapRect();
        if (this.isInside(mouseX, mouseY, map))
        {
            double oldScale = this.vectorMapScale;
            // Each notch zooms by a factor of 1.2, kept between 0.01 and 2.0 pixels per block.
            if (wheel > 0) this.vectorMapScale *= 1.2D;
            else this.vectorMapScale /= 1.2D;

            if (this.vectorMapScale < 0.01D) this.vectorMapScale = 0.01D;
            if (this.vectorMapScale > 2.0D) this.vectorMapScale = 2.0D;

            // keep the world point under the cursor fixed while zooming
            double beforeX = this.vectorMapCenterX + (mouseX - (map[0] + map[2] / 2.0D)) / oldScale;
            double beforeZ = this.vectorMapCenterZ + (mouseY - (map[1] + map[3] / 2.0D)) / oldScale;
            this.vectorMapCenterX = beforeX - (mouseX - (map[0] + map[2] / 2.0D)) / this.vectorMapScale;
            this.vectorMapCenterZ = beforeZ - (mouseY - (map[1] + map[3] / 2.0D)) / this.vectorMapScale;
            return;
        }

        int[] left = this.getVectorLeftRect();
        if (this.isInside(mouseX, mouseY, left))
        {
            // The list scroll is not bounded here. drawVectorLeftPanel clamps it on the next
            // frame.
            if (wheel < 0) this.vectorListScroll++;
            else this.vectorListScroll--;
        }
    }

    private void clampScroll(List<SRPLogEntry> entries, int maxLines)
    {
        this.clampScrollByCount(entries.size(), maxLines);
    }

    /**
     * Keeps scroll between 0 and total - maxLines. Example: 10 entries and 15 lines give a maximum
     * of 0.
     */
    private void clampScrollByCount(int totalEntries, int maxLines)
    {
        if (this.scroll < 0)
        {
            this.scroll = 0;
        }

        int maxScroll = Math.max(0, totalEntries - maxLines);

        if (this.scroll > maxScroll)
        {
            this.scroll = maxScroll;
        }
    }

    /**
     * Keeps the offset between 0 and contentWidth - viewWidth, so it becomes 0 when everything
     * fits.
     */
    private void clampHorizontalScroll(int contentWidth, int viewWidth)
    {
        if (this.horizontalScroll < 0)
        {
            this.horizontalScroll = 0;
        }

        int maxHorizontalScroll = Math.max(0, contentWidth - viewWidth);

        if (this.horizontalScroll > maxHorizontalScroll)
        {
            this.horizontalScroll = maxHorizontalScroll;
        }
    }

    /**
     * One run of text in a single color, with optional outline and underline. A log row is a list
     * of these, drawn left to right.
     */
    private static class TextSegment
    {
        public final String text;
        public final int color;
        public final boolean outlined;
        public final int outlineColor;
        public final boolean underlined;

        public TextSegment(String text, int color)
        {
            // Plain segments have no outline and no underline. addMobColoredSegment uses the
            // five-argument form for mob names.
            this(text, color, false, 0, false);
        }

        public TextSegment(String text, int color, boolean outlined, int outlineColor)
        {
            this(text, color, outlined, outlineColor, false);
        }

        public TextSegment(String text, int color, boolean outlined, int outlineColor, boolean underlined)
        {
            this.text = text;
            this.color = color;
            this.outlined = outlined;
            this.outlineColor = outlineColor;
            this.underlined = underlined;
        }
    }
}
