package model;

import java.io.Serializable;
public class TryChildInfo<T> implements Serializable {
}
