package model;

import java.io.Serializable;
public class UserStatus implements Serializable {
}
