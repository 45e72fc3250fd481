package cn.zenrevik.unkeep.mod.playcontrol;

/**
 * MV play qualities, lowest first; getName is the name the video server lists them under.
 */
public final class MVAntistealing {
    private MVAntistealing() {
    }

    public enum Quality {
        LOW("MP4"),
        HIGH("MP4UL"),
        BD("MP4BD");

        private final String name;

        Quality(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
