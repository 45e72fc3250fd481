package model;

import java.io.Serializable;
public class ListItem implements Serializable {
}
