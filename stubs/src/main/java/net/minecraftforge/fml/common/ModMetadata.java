// Stand-in for Forge's ModMetadata (not the real class), written from SRP Logger's calls.
package net.minecraftforge.fml.common;

import java.util.ArrayList;
import java.util.List;

public class ModMetadata {
    public List<String> authorList = new ArrayList<String>();
    public String description = "";
}
