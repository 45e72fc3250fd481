/*
 * Describes a cache table by name, version and maximum age, which CacheManager.putWithType passes
 * on when storing text. The interface also carries shared constants, each an anonymous
 * implementation returning fixed values. The aiEffect constant is filled by the static factory
 * createAiEffect when the interface is initialised. The other constants are written inline.
 */
package app.cachepolicy;

public interface CacheType {
    // Only the last instance is kept; the others are built and discarded.
    public static CacheType createAiEffect() {
        new CacheType() {

            @Override
            public String getName() {
                return "CONFIG_CACHE";
            }

            @Override
            public int getVersion() {
                return 24;
            }

            @Override
            public int getMaxAge() {
                return 3600;
            }
        };
        new CacheType() {

            @Override
            public String getName() {
                return "SMALLPIC_CACHE";
            }

            @Override
            public int getVersion() {
                return 7;
            }

            @Override
            public int getMaxAge() {
                return 86400;
            }
        };
        new CacheType() {

            @Override
            public String getName() {
                return "MVPIC_CACHE";
            }

            @Override
            public int getVersion() {
                return 6;
            }

            @Override
            public int getMaxAge() {
                return 2592000;
            }
        };
        return new CacheType() {

            @Override
            public String getName() {
                return "AI_EFFECT_CACHE";
            }

            @Override
            public int getVersion() {
                return 1;
            }

            @Override
            public int getMaxAge() {
                return 2592000;
            }
        };
    }

    /**
     * Passed unchanged as the maxAge argument of CacheManager.putText; the constants here use
     * 3600, 86400 or 2592000.
     */
    int getMaxAge();

    /**
     * Becomes the tableName argument of putText; each constant in this interface returns a
     * different name.
     */
    String getName();

    /**
     * Passed unchanged as the version argument of putText; each constant fixes its own, for
     * example 1 for quku and 6 for cloudMusicListByPid.
     */
    int getVersion();

    /**
     * Interface fields are implicitly public static final, so every caller shares these same
     * instances.
     */
    CacheType quku = new CacheType() {

        @Override
        public String getName() {
            return "QUKU_CACHE";
        }

        @Override
        public int getVersion() {
            return 1;
        }

        @Override
        public int getMaxAge() {
            return 86400;
        }
    };
    CacheType lyrics = new CacheType() {

        @Override
        public String getName() {
            return "LYRICS_CACHE";
        }

        @Override
        public int getVersion() {
            return 2;
        }

        @Override
        public int getMaxAge() {
            return 2592000;
        }
    };
    CacheType artistPic = new CacheType() {

        @Override
        public String getName() {
            return "ARTISTPIC_CACHE";
        }

        @Override
        public int getVersion() {
            return 2;
        }

        @Override
        public int getMaxAge() {
            return 2592000;
        }
    };
    /**
     * Set through the static factory rather than inline, so this field holds the AI_EFFECT_CACHE
     * type with version 1 and age 2592000.
     */
    CacheType aiEffect = createAiEffect();
    CacheType cloudMusicListByPid = new CacheType() {

        @Override
        public String getName() {
            return "CLOUD_MUSICLIST_BY_PID";
        }

        @Override
        public int getVersion() {
            return 6;
        }

        @Override
        public int getMaxAge() {
            return 3600;
        }
    };
}
