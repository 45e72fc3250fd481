package model;

import java.io.Serializable;
public class ArtistInfo2 implements Serializable {
}
