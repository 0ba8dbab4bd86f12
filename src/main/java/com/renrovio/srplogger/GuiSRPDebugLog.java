/*
 * Draws the lines held in ClientDebugLogStore in a bordered, scrollable panel, coloured by their
 * text. It closes itself on open unless ClientPermissionStore reports the mod enabled and the
 * player as server owner; otherwise it starts scrolled to the end of the list. Render clamps the
 * vertical offset against the current line count each frame, while the wheel and key handlers only
 * move or reset it.
 */
package com.renrovio.srplogger;

import java.io.IOException;
import java.util.List;

import net.minecraft.client.gui.GuiScreen;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

public class GuiSRPDebugLog extends GuiScreen {
    private static final int COLOR_WHITE = 0xFFFFFF;
    private static final int COLOR_GRAY = 0xCCCCCC;
    private static final int COLOR_DARK_GRAY = 0x888888;
    private static final int COLOR_YELLOW = 0xFFFF55;
    private static final int COLOR_GREEN = 0x55FF55;
    private static final int COLOR_RED = 0xFF5555;

    /**
     * Index of the first line drawn; it may pass the valid range after a wheel move or a shrinking
     * store until the next render clamps it.
     */
    private int scroll = 0;
    private int horizontalScroll = 0;

    @Override
    public boolean func_73868_f() {
        return false;
    }

    @Override
    public void func_73866_w_() {
        if (!ClientPermissionStore.isModEnabled() || !ClientPermissionStore.isServerOwner()) {
            field_146297_k.func_147108_a(null);
            return;
        }
        scrollToBottom();
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        func_146276_q_();
        List<String> lines = ClientDebugLogStore.getLines();
        int left = 24;
        int top = 34;
        int right = field_146294_l - 24;
        int bottom = field_146295_m - 24;
        int rowHeight = 11;
        int visibleLines = Math.max(1, (bottom - top - 26) / rowHeight);
        int maxScroll = Math.max(0, lines.size() - visibleLines);
        if (scroll > maxScroll) scroll = maxScroll;
        if (scroll < 0) scroll = 0;
        if (horizontalScroll < 0) horizontalScroll = 0;

        func_73732_a(field_146289_q, "SRP Status Debug", field_146294_l / 2, 12, COLOR_WHITE);
        func_73731_b(field_146289_q, "I/ESC: cerrar | Rueda: scroll | Shift+rueda: horizontal | C: limpiar", left, 22, COLOR_DARK_GRAY);
        drawBox(left, top, right, bottom);

        // Returning here also skips the footer and the superclass draw.
        if (lines.isEmpty()) {
            func_73732_a(field_146289_q, "Esperando datos de debug...", field_146294_l / 2, field_146295_m / 2, COLOR_DARK_GRAY);
            return;
        }

        int y = top + 10;
        int start = scroll;
        int end = Math.min(lines.size(), start + visibleLines);
        for (int i = start; i < end; i++) {
            String line = lines.get(i);
            int color = getLineColor(line);
            func_73731_b(field_146289_q, line, left + 10 - horizontalScroll, y, color);
            y += rowHeight;
        }

        // Shows a 1-based range: scroll + 1 is the first line shown and end, an exclusive index,
        // equals the last line number shown, e.g. "37-50 / 50".
        String footer = (scroll + 1) + "-" + end + " / " + lines.size();
        func_73731_b(field_146289_q, footer, right - 10 - field_146289_q.func_78256_a(footer), bottom - 12, COLOR_DARK_GRAY);
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    /**
     * The first match wins: a line starting with === is yellow even if it contains FAIL, and one
     * holding both " OK" and ERROR is green; null and unmatched lines stay gray.
     */
    private int getLineColor(String line) {
        if (line == null) return COLOR_GRAY;
        if (line.startsWith("===")) return COLOR_YELLOW;
        if (line.indexOf(" OK") >= 0 || line.endsWith(": OK") || line.indexOf(": OK ") >= 0) return COLOR_GREEN;
        if (line.indexOf("FAIL") >= 0 || line.indexOf("ERROR") >= 0) return COLOR_RED;
        if (line.indexOf(": ?") >= 0 || line.endsWith("?") || line.indexOf("SKIP") >= 0) return COLOR_DARK_GRAY;
        return COLOR_GRAY;
    }

    private void drawBox(int left, int top, int right, int bottom) {
        func_73734_a(left, top, right, bottom, 0xBB000000);
        func_73734_a(left, top, right, top + 1, 0xFFAAAAAA);
        func_73734_a(left, bottom - 1, right, bottom, 0xFFAAAAAA);
        func_73734_a(left, top, left + 1, bottom, 0xFFAAAAAA);
        func_73734_a(right - 1, top, right, bottom, 0xFFAAAAAA);
    }

    @Override
    public void func_146274_d() throws IOException {
        super.func_146274_d();
        int wheel = Mouse.getEventDWheel();
        if (wheel == 0) return;
        // A delta of 120 moves 10 pixels sideways or 3 lines vertically; a vertical delta under
        // 120 in size rounds to no move. horizontalScroll has no upper bound.
        if (func_146272_n()) {
            horizontalScroll -= wheel / 12;
            if (horizontalScroll < 0) horizontalScroll = 0;
        } else {
            scroll -= (wheel / 120) * 3;
            if (scroll < 0) scroll = 0;
        }
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        // The key that opens this screen also closes it.
        if (keyCode == Keyboard.KEY_ESCAPE || keyCode == ClientProxy.OPEN_DEBUG_LOG_KEY.func_151463_i()) {
            field_146297_k.func_147108_a(null);
            if (field_146297_k.field_71462_r == null) {
                field_146297_k.func_71381_h();
            }
        } else if (typedChar == 'c' || typedChar == 'C') {
            // Empties the shared store, so the next render shows the waiting text, and puts both
            // offsets back to zero.
            ClientDebugLogStore.clear();
            scroll = 0;
            horizontalScroll = 0;
        } else {
            super.func_73869_a(typedChar, keyCode);
        }
    }

    /**
     * Repeats render's layout numbers so the start index equals render's maxScroll, e.g. 36 for 50
     * lines at field_146295_m = 240; the two must change together.
     */
    private void scrollToBottom() {
        List<String> lines = ClientDebugLogStore.getLines();
        int visibleLines = Math.max(1, (field_146295_m - 24 - 34 - 26) / 11);
        scroll = Math.max(0, lines.size() - visibleLines);
    }
}
