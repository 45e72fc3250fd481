package user;

import feature.BaseUserFeature;

/**
 * The user module of ManagerRegistry, created at start.
 */
public interface UserService extends BaseUserFeature {
}
