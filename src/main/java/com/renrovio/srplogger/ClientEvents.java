package com.renrovio.srplogger;

import net.minecraft.block.state.IBlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.text.TextComponentString;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.InputEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.common.network.FMLNetworkEvent;

/**
 * Eventos del cliente: atajos para abrir el visualizador, detección de la
 * entrada al mundo para obtener una sesión de registros nueva, pintado del área
 * de los vectores de spawn en el mundo y visualización de la dureza del bloque
 * que se mira con la varita de dureza.
 */
public class ClientEvents {

    /** Recuerda si en el tick anterior ya había un mundo cargado. */
    private boolean wasInWorld = false;

    /**
     * Detecta la transición "fuera del mundo / menú" -> "dentro del mundo" y
     * entonces asegura que exista una sesión de registros activa (sin borrarla
     * si ya existe).
     *
     * Solo se empieza una sesión nueva cuando el jugador acaba de entrar al
     * mundo y no hay ninguna todavía. Durante el juego normal no se toca nada.
     */
    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        // Runs only in the END phase. Without this check the entry-transition logic below would
        // run twice per tick.
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft mc = Minecraft.func_71410_x();
        boolean inWorld = mc != null && mc.field_71439_g != null && mc.field_71441_e != null;

        // Si el mod está desactivado, no se generan registros ni sesiones nuevas.
        if (!ClientPermissionStore.isModEnabled()) {
            // wasInWorld keeps being updated while the mod is disabled. Otherwise, enabling the
            // mod mid-game would look like a fresh world entry and start a session.
            wasInWorld = inWorld;
            return;
        }

        // Fires only on the one tick where inWorld flips from false to true. Staying in the world
        // never reaches startSession.
        if (inWorld && !wasInWorld) {
            // Acaba de entrar al mundo: crear una sesión SOLO si no hay ninguna
            // en curso.
            if (!ClientLogStore.isSessionStarted()) {
                ClientLogStore.startSession();
            }
        }

        wasInWorld = inWorld;
    }

    /**
     * Detecta la pulsación de cualquiera de los atajos registrados y abre la
     * ventana o cambia el modo correspondiente.
     */
    @SubscribeEvent
    public void onKeyInput(InputEvent.KeyInputEvent event) {
        // While disabled, any of the three keys only produces a chat notice. Each key field is
        // null-checked because the vector key is only created when vectors are supported.
        if (!ClientPermissionStore.isModEnabled()) {
            boolean pressed = (ClientProxy.OPEN_LOG_KEY != null && ClientProxy.OPEN_LOG_KEY.func_151468_f())
                    || (ClientProxy.TOGGLE_VECTOR_OVERLAY_KEY != null && ClientProxy.TOGGLE_VECTOR_OVERLAY_KEY.func_151468_f())
                    || (ClientProxy.OPEN_DEBUG_LOG_KEY != null && ClientProxy.OPEN_DEBUG_LOG_KEY.func_151468_f());
            if (pressed) {
                Minecraft mc = Minecraft.func_71410_x();
                if (mc.field_71439_g != null) {
                    mc.field_71439_g.func_145747_a(new TextComponentString("SRP Logger: the mod is disabled by the server."));
                }
            }
            return;
        }
        // The log window needs at least one window permission, so a player with none gets a chat
        // message instead of an empty screen.
        if (ClientProxy.OPEN_LOG_KEY != null && ClientProxy.OPEN_LOG_KEY.func_151468_f()) {
            Minecraft mc = Minecraft.func_71410_x();
            if (ClientPermissionStore.hasAnyWindowAccess()) {
                mc.func_147108_a(new GuiSRPLog());
            } else if (mc.field_71439_g != null) {
                mc.field_71439_g.func_145747_a(new TextComponentString("SRP Logger: you do not have access to any window."));
            }
        }

        // Without vector support or owner rights the overlay is forced off rather than toggled, so
        // it cannot stay on after permissions change.
        if (ClientProxy.TOGGLE_VECTOR_OVERLAY_KEY != null && ClientProxy.TOGGLE_VECTOR_OVERLAY_KEY.func_151468_f()) {
            Minecraft mc = Minecraft.func_71410_x();
            if (!ClientPermissionStore.supportsVectors()) {
                ClientVectorRenderer.reset();
            } else if (!ClientPermissionStore.isServerOwner()) {
                ClientVectorRenderer.reset();
                if (mc.field_71439_g != null) {
                    mc.field_71439_g.func_145747_a(new TextComponentString("SRP Logger: only the server owner can use the vector overlay."));
                }
            } else {
                boolean enabled = ClientVectorRenderer.toggle();
                if (mc.field_71439_g != null) {
                    mc.field_71439_g.func_145747_a(new TextComponentString(enabled
                            ? "SRP Vector overlay: ON"
                            : "SRP Vector overlay: OFF"));
                }
            }
        }

        // This window is gated only on owner status, not on hasAnyWindowAccess.
        if (ClientProxy.OPEN_DEBUG_LOG_KEY != null && ClientProxy.OPEN_DEBUG_LOG_KEY.func_151468_f()) {
            Minecraft mc = Minecraft.func_71410_x();
            if (ClientPermissionStore.isServerOwner()) {
                mc.func_147108_a(new GuiSRPDebugLog());
            } else if (mc.field_71439_g != null) {
                mc.field_71439_g.func_145747_a(new TextComponentString("SRP Logger: only the server owner can use debug mode."));
            }
        }
    }

    /**
     * Dibuja las áreas de spawn usando los vectores recibidos por paquete.
     */
    @SubscribeEvent
    public void onRenderWorldLast(RenderWorldLastEvent event) {
        // The remaining permission checks, and the overlay's own on/off flag, are enforced inside
        // render each frame.
        if (!ClientPermissionStore.isModEnabled()) return;
        ClientVectorRenderer.render(event.getPartialTicks());
    }

    /**
     * Muestra en el HUD la dureza del bloque que se está mirando, pero solo
     * cuando el jugador tiene la varita de dureza en la mano. Se añade como
     * líneas al bloque de texto izquierdo (junto al F3).
     */
    @SubscribeEvent
    @SuppressWarnings("deprecation")
    public void onRenderOverlay(RenderGameOverlayEvent.Text event) {
        if (!ClientPermissionStore.isModEnabled()) return;

        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null || mc.field_71441_e == null) return;

        // Solo mostrar la dureza si el jugador lleva la varita en alguna mano.
        boolean holdingWand = isHoldingHardnessWand(mc.field_71439_g.func_184614_ca())
                || isHoldingHardnessWand(mc.field_71439_g.func_184592_cb());
        if (!holdingWand) return;

        RayTraceResult ray = mc.field_71476_x;
        // Only block hits are handled. A miss or an entity hit leaves the HUD text unchanged.
        if (ray == null || ray.field_72313_a != RayTraceResult.Type.BLOCK) return;

        BlockPos pos = ray.func_178782_a();
        if (pos == null) return;

        // El estado del bloque es válido en el cliente para bloques ya cargados.
        IBlockState state = mc.field_71441_e.func_180495_p(pos);
        float hardness = state.func_185887_b(mc.field_71441_e, pos);
        ResourceLocation id = state.func_177230_c().getRegistryName();
        String blockId = (id == null) ? "unknown" : id.toString();

        // A negative hardness is shown as unbreakable along with its raw value, e.g. -1.0 prints
        // "unbreakable (-1.0)".
        String hardnessText = (hardness < 0)
                ? "unbreakable (" + hardness + ")"
                : String.valueOf(hardness);

        event.getLeft().add("Hardness: " + hardnessText);
        event.getLeft().add("Block: " + blockId);
    }

    /** ¿Lleva la varita de dureza en esta mano? */
    private boolean isHoldingHardnessWand(ItemStack stack) {
        // The stack must be non-null and pass the emptiness check before its item is compared with
        // ModItems.HARDNESS_WAND.
        return stack != null && !stack.func_190926_b() && stack.func_77973_b() == ModItems.HARDNESS_WAND;
    }

    /**
     * Al desconectarse del servidor se reinicia el flag de entrada al mundo, se
     * descarta la sesión actual, se resetean los filtros del visualizador, se
     * apaga el pintado de los vectores, se vacía el registro de depuración y se
     * reinician los permisos, todo listo para la siguiente partida.
     */
    @SubscribeEvent
    public void onClientDisconnect(FMLNetworkEvent.ClientDisconnectionFromServerEvent event) {
        // Clearing the flag makes the next join count as a new world entry, so onClientTick can
        // open a session again.
        wasInWorld = false;
        ClientLogStore.clear();
        GuiSRPLog.resetSessionFilters();
        ClientVectorRenderer.reset();
        ClientDebugLogStore.clear();
        // Runs last, leaving modEnabled false until the server sends permissions again.
        ClientPermissionStore.reset();
    }
}
