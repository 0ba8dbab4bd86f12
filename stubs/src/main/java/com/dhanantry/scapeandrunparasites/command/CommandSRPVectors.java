// Stand-in for the parasites mod's srpvectors command (not the real class), written from SRP Logger's calls.
package com.dhanantry.scapeandrunparasites.command;

import com.dhanantry.scapeandrunparasites.world.SRPSaveData;

import net.minecraft.command.ICommand;
import net.minecraft.command.ICommandSender;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.TextComponentString;

/**
 * "srpvectors viewall", "srpvectors setvector x y z health radius" and "srpvectors clearworld", on
 * the vectors of the sender's dimension.
 */
public class CommandSRPVectors implements ICommand {
    private final SRPSaveData data;

    public CommandSRPVectors(SRPSaveData data) {
        this.data = data;
    }

    @Override
    public String getName() {
        return "srpvectors";
    }

    @Override
    public void execute(MinecraftServer server, ICommandSender sender, String[] args) {
        int dimension = sender.func_130014_f_().field_73011_w.getDimension();
        String sub = args.length == 0 ? "" : args[0];
        if (sub.equals("viewall")) {
            int index = 1;
            for (SRPSaveData.Focus focus : data.getVectors(dimension)) {
                sender.func_145747_a(new TextComponentString("EIV " + index++ + ": [" + focus.x + " " + focus.y + " "
                        + focus.z + " " + focus.health + " " + focus.radius + "]"));
            }
        } else if (sub.equals("setvector") && args.length == 6) {
            int[] values = new int[5];
            for (int i = 0; i < 5; i++) {
                try {
                    values[i] = Integer.parseInt(args[i + 1]);
                } catch (NumberFormatException e) {
                    sender.func_145747_a(new TextComponentString("Not a number: " + args[i + 1]));
                    return;
                }
            }
            data.addFocus(dimension, new SRPSaveData.Focus(values[0], values[1], values[2], values[3], values[4]));
            sender.func_145747_a(new TextComponentString("Vector set in dimension " + dimension));
        } else if (sub.equals("clearworld")) {
            data.removeAllFoci(dimension);
            sender.func_145747_a(new TextComponentString("Vectors cleared in dimension " + dimension));
        } else {
            sender.func_145747_a(new TextComponentString("Usage: /srpvectors viewall | setvector <x> <y> <z> <health> <radius> | clearworld"));
        }
    }
}
