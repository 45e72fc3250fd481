package cn.zenrevik.unkeep.mod.playcontrol;

/**
 * MV play qualities, lowest first; getName is the name the video server lists them under.
 */
public final class MVAntistealing {
    private MVAntistealing() {
    }

    public enum Quality {
        LOW("MP4L"),
        HIGH("MP4"),
        BD("MP4UL");

        private final String name;

        Quality(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
