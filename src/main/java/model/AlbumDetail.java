package model;

import java.io.Serializable;
public class AlbumDetail implements Serializable {
}
