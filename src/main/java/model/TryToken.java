package model;

import java.io.Serializable;
public class TryToken implements Serializable {
}
