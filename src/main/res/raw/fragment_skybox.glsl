precision mediump float;
uniform samplerCube u_CubeMap;
varying vec3 v_Direction;

void main()
{
    gl_FragColor = textureCube(u_CubeMap, v_Direction);
}
