package model;

import java.io.Serializable;
public class ServiceConfig implements Serializable {
}
